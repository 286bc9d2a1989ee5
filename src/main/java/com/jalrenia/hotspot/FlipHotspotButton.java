/*
 * Two-state image button built on a ViewFlipper, with child 0 showing the closed image and child 1
 * the open one. Clicks from the user, advance, onTick and collapse all reach onClick. onClick
 * flips hotspotOpen, shows the matching child and reports the new state to the listener, but does
 * nothing while the auto timer is running. setOpenDelay creates that timer, and advance starts it
 * instead of clicking when the change is not manual. Images are sized from the layout params, so
 * setupImages positions the view before loading them.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalrenia.util.Utils;

public class FlipHotspotButton extends ViewFlipper implements View.OnClickListener,
		TransitionListener {

	/** the assetId of the hotspot that this button controls */
	private int assetId = -1;

	/** wheather this hotspot is open or closed */
	private boolean hotspotOpen = false;

	/** delay before the automatic click, 0 for none */
	private int showDelay = 0;

	/** timer that triggers the automatic click */
	private AutoTransitionTimer autoTransition;

	/** listener for click events */
	private OnHotspotButtonClickListener buttonClickListener;

	public FlipHotspotButton(Context context, int left, int top, int width,
			int height, String closed, String open) {
		super(context);
		setupImages(left, top, width, height, closed, open);
	}

	/**
	 * performClick runs onClick, which toggles the state and notifies the listener. The two lines
	 * after it then force the closed state, even if onClick was skipped because the timer was
	 * running.
	 */
	public void collapse() {
		if (isHotspotOpen()) {
			super.performClick();
			showClosed();
			setHotspotOpen(false);
		}
	}

	@Override
	public void onTick(int tick) {
		super.performClick();
	}

	public void setPosition(int left, int top, int width, int height) {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				width, height);
		rlp.leftMargin = left;
		rlp.topMargin = top;
		setLayoutParams(rlp);
	}

	public void setupImages(int left, int top, int width, int height,
			String closed, String open) {
		setPosition(left, top, width, height);

		loadImages(closed, open);

		this.setOnClickListener(this);
	}

	/**
	 * Reads width and height from the params set by setPosition, so it needs setPosition to run
	 * first. Both images are decoded to that size and share one params object. A second call
	 * inserts the new pair at indexes 0 and 1, pushing the old pair to 2 and 3.
	 */
	public void loadImages(String closed, String open) {
		final int w = getLayoutParams().width;
		final int h = getLayoutParams().height;
		final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				w, h);

		ImageView closedView = new ImageView(getContext());
		closedView.setScaleType(ImageView.ScaleType.FIT_XY);
		closedView.setLayoutParams(rlp);

		Bitmap closedBitmap = Utils.decodeScaledFile(closed, w, h);
		closedView.setImageBitmap(closedBitmap);

		ImageView openView = new ImageView(getContext());
		openView.setScaleType(ImageView.ScaleType.FIT_XY);
		openView.setLayoutParams(rlp);

		Bitmap openBitmap = Utils.decodeScaledFile(open, w, h);
		openView.setImageBitmap(openBitmap);

		addView(closedView, 0);
		addView(openView, 1);
	}

	public void advance(boolean manualTransition) {
		// An automatic advance waits for the timer only when one exists, is idle and a delay is
		// set; otherwise it clicks now.
		if (!manualTransition) {
			if (autoTransition != null && !autoTransition.isRunning()
					&& showDelay != 0)
				autoTransition.start();
			else
				performClick();
		} else
			performClick();
	}

	public void pauseTransition() {
		if (autoTransition != null)
			autoTransition.stop();
	}

	public void releaseAutoTransition() {
		if (autoTransition != null) {
			autoTransition.stop();
			autoTransition = null;
		}
	}

	public boolean isHotspotOpen() {
		return hotspotOpen;
	}

	public void showClosed() {
		this.setDisplayedChild(0);
	}

	public void showOpen() {
		this.setDisplayedChild(1);
	}

	public int getHotspotAssetId() {
		return assetId;
	}

	public int getShowDelay() {
		return showDelay;
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive while the timer runs are ignored, so the state cannot toggle during
		// the delay.
		if (autoTransition == null || autoTransition != null
				&& !autoTransition.isRunning()) {
			setHotspotOpen(!hotspotOpen);
			if (isHotspotOpen())
				showOpen();
			else
				showClosed();

			if (buttonClickListener != null)
				buttonClickListener.onButtonClick(this, isHotspotOpen());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseAutoTransition();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setHotspotAssetId(int id) {
		this.assetId = id;
	}

	public void setHotspotOpen(boolean open) {
		this.hotspotOpen = open;
	}

	public void setOnHotspotButtonClickListener(OnHotspotButtonClickListener listener) {
		this.buttonClickListener = listener;
	}

	public void setOpenDelay(int delay) {
		this.showDelay = delay;
		if (delay != 0)
			autoTransition = new AutoTransitionTimer(delay, this, false);
	}
}
