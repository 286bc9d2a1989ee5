/*
 * Decodes one page image file off the UI thread, then shows it in the ImageView the adapter built
 * and reveals that page's hotspots. The decode options live on the owning PdfPagerAdapter: the
 * first task creates them, and later tasks of that adapter reuse them until its destroy() clears
 * them.
 */
package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * PageBitmapTask.java
 * Decodes a page image in the background.
 */
class PageBitmapTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Weak, so a pending decode does not keep a paged-out view alive; once the view is collected,
	 * the result is just dropped.
	 */
	private final WeakReference<ImageView> imageViewReference;
	final PdfPagerAdapter owner;

	public PageBitmapTask(PdfPagerAdapter owner, ImageView imageView) {
		super();
		this.owner = owner;
		imageViewReference = new WeakReference<ImageView>(imageView);
		// Both branches decode at about half width and height in RGB_565, one by density scaling
		// from 2 to 1, the other by a sample size of 2.
		if(owner.decodeOptions == null) {
        	owner.decodeOptions = new BitmapFactory.Options();
        	owner.decodeOptions.inInputShareable = true;
        	owner.decodeOptions.inPurgeable = true;
        	owner.decodeOptions.inTempStorage = new byte[32 * 1024];
        	if(ReaderActivity.lowMemory) {
                owner.decodeOptions.inDensity = 2;
                owner.decodeOptions.inTargetDensity = 1;
                owner.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        	}
        	else {
                owner.decodeOptions.inSampleSize = 2;
                owner.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        	}
		}
	}

	// Decode image in background.
	@Override
	protected synchronized Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		if (!isCancelled()) {
			bitmap = BitmapFactory.decodeFile(params[0], owner.decodeOptions);
		}
		return bitmap;
	}

	@Override
	protected void onCancelled(Bitmap bitmap) {
		super.onCancelled(null);
	}

	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView = imageViewReference.get();

			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
				// The image sits in a RelativeLayout inside the page's ZoomLayout, so its
				// grandparent is that layout; hotspots appear only once the image is set.
				ZoomLayout zoomLayout = (ZoomLayout) imageView.getParent().getParent();
				zoomLayout.showHotspots();
			}
		}
	}
}
