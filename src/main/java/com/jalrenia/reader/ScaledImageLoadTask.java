package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrenia.util.Utils;

/**
 * Decodes one image file off the UI thread, scaled down to the view's layout size (or the screen
 * when the view matches its parent), and sets it on the view. With a HotspotManager the decode
 * uses the manager's shared options.
 */
public class ScaledImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final HotspotManager owner;
	private final ImageView view;
	private int width, height;

	public ScaledImageLoadTask(ImageView view) {
		this(null, view);
	}

	public ScaledImageLoadTask(HotspotManager owner, ImageView view) {
		this.owner = owner;
		this.view = view;
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		width = lp != null && lp.width > 0 ? lp.width : screen.widthPixels;
		height = lp != null && lp.height > 0 ? lp.height : screen.heightPixels;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		BitmapFactory.Options options = owner != null ? owner.decodeOptions : new BitmapFactory.Options();
		synchronized (options) {
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(paths[0], options);
			options.inSampleSize = Utils.calculateSampleSizeFit(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(paths[0], options);
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			view.setImageBitmap(bitmap);
	}
}
