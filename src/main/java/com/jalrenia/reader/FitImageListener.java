/*
 * Shows or hides a single-image hotspot when its flip button toggles, and loads the image the
 * first time it is shown. The view's tag is a string array. Its first entry is both the logged
 * hotspot name and the file name under owner.basePath. Popup hotspots share owner.secondaryFlipper
 * as the one active button.
 */
package com.jalrenia.reader;

import android.view.View;
import android.widget.ImageView;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

import java.io.File;

class FitImageListener implements OnHotspotButtonClickListener {
	final HotspotManager owner;
	final View view;
	final boolean popup;
	final HotspotConfig pageInfo;
	FitImageListener(HotspotManager owner, View view, boolean popup, HotspotConfig pageInfo) {
		this.owner = owner;
		this.view = view;
		this.popup = popup;
		this.pageInfo = pageInfo;
	}
	@Override
	public void onButtonClick(FlipHotspotButton v, boolean flipped){
		ImageView sourceView = (ImageView) view;
		String[] mTag = (String[]) sourceView.getTag();
		
		
		if (flipped) {
					if (popup) {
						EventLogger.logHotspotEventAlt(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_FIT", pageInfo.getAutoPlay());
						// For a popup, a different active hotspot is clicked closed first, so
						// only this one stays active.
						if (owner.secondaryFlipper != null && owner.secondaryFlipper != v) owner.secondaryFlipper.performClick();
						owner.setSecondaryFlipper(v);
					}
					else {
						EventLogger.logHotspotEvent(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_FIT", pageInfo.getAutoPlay());
					}
					
					
					// A null drawable means the image was never loaded. Hiding only sets the view
					// to GONE, so later flips skip this load while the drawable is still set. The
					// image is scaled and loaded by an asynchronous task.
					if (sourceView.getDrawable() == null) {
						String imageName = owner.basePath + File.separator + mTag[0];
				        ScaledImageLoadTask imageLoader = new ScaledImageLoadTask(owner, sourceView);
				        imageLoader.execute(imageName);
					}
					
					
					sourceView.setVisibility(View.VISIBLE);
					
		}
		else {
					if (popup) {
						// The marker is cleared only if it points at this button. When a newer
						// popup closes this one through performClick, this branch runs first, and
						// the newer button is recorded afterwards.
						if (owner.secondaryFlipper != null && owner.secondaryFlipper == v) owner.setSecondaryFlipper(null);
					}
					
					sourceView.setVisibility(View.GONE);
		}

	
			
		}
	};
