package com.jalrenia.reader;

import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads a small issue image (a contents thumbnail) into a view off the UI thread, the way the
 * thumbnail strip does: decrypted first when the issue is encrypted.
 */
class ImageLoader {

	static void loadImage(ImageView view, String path) {
		new ThumbnailTask(view).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, path);
	}
}
