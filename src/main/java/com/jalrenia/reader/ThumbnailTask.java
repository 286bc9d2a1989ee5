/*
 * Loads one thumbnail off the UI thread and shows it on a weakly held ImageView. When
 * ThumbnailAdapter reports a document file, ImageLoader decrypts the file at the given path and
 * then decodes it; otherwise Utils.decodeFile reads it directly. On success the view gets the
 * image, a transparent background and the height in ThumbnailAdapter.thumbHeight. A null result
 * leaves the view unchanged.
 */
package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.jalrenia.util.ImageLoader;
import com.jalrenia.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<ImageView> imageRef;
    private String path = null;

    public ThumbnailTask(ImageView imageView) {
        // Use a WeakReference to ensure the ImageView can be garbage
        // collected
        imageRef = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected synchronized Bitmap loadThumbnail(String... params) {
        Bitmap bitmap = null;
        path = params[0];
        Log.d("thumbnail", "" + ThumbnailAdapter.hasDocumentFile());
        Log.d("thumbnail", "" + path);
        Log.d("thumbnail", "Fileimage" + new File(path).exists());
        if (ThumbnailAdapter.hasDocumentFile()) {
            // If the view has been collected or the task cancelled by this point, the decode is
            // skipped and null is returned.
            if (imageRef.get() != null && isCancelled() == false) {
                bitmap = ImageLoader.decodeBitmap(ImageLoader.decryptFile(path));
            }
        } else {
            if (imageRef.get() != null && isCancelled() == false) {
                bitmap = Utils.decodeFile(path);
            }
        }
        Log.d("bitmap", "" + bitmap);
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadThumbnail(params);
    }

    protected void showThumbnail(Bitmap result) {
        if (imageRef != null && result != null) {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(result);

                imageView.setBackgroundColor(Color.TRANSPARENT);

                // Writes into the view's existing layout params, so the view must already have
                // them.
                imageView.getLayoutParams().height = ThumbnailAdapter.thumbHeight;
                imageView.invalidate();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showThumbnail(result);
    }
}
