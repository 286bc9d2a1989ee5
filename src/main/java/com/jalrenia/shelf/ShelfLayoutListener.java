/*
 * A one-shot layout callback: it sizes the target image to full width and to the measured height
 * of the source image, shows the title resource in it, and then unregisters itself.
 */
package com.jalrenia.shelf;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ShelfLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ShelfActivity activity;
	final ImageView sourceImage;
	final ImageView targetImage;

	ShelfLayoutListener(ShelfActivity activity, ImageView sourceImage, ImageView targetImage) {
		this.activity = activity;
		this.sourceImage = sourceImage;
		this.targetImage = targetImage;
	}

	@Override
	public void onGlobalLayout() {
		int height = sourceImage.getHeight();
		// Before the source has been laid out its height is 0, so WRAP_CONTENT is used instead of
		// giving the target zero height.
		if (height == 0) {
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		targetImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		targetImage.setImageResource(ShelfActivity.titleRes);
		sourceImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
