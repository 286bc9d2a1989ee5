package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

// Decodes an image file at a reduced sample size in the background and sets it on a view
class SampledImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    final TiledImageLoadTask owner;
    private final WeakReference<ImageView> imageRef;

    /**
     * The decode options live on the owner and are built by its first such task only, so every
     * image of that owner decodes with the same settings.
     */
    public SampledImageLoadTask(TiledImageLoadTask owner, ImageView imageView) {
        this.owner = owner;
        imageRef = new WeakReference<ImageView>(imageView);

        // shared decode options, created once per owner
        if (owner.decodeOptions == null) {
            owner.decodeOptions = new BitmapFactory.Options();
            owner.decodeOptions.inInputShareable = true;
            owner.decodeOptions.inPurgeable = true;
            owner.decodeOptions.inTempStorage = new byte[32 * 1024];
            // BitmapFactory uses powers of two for the sample size, rounding 10 down to 8. A
            // 4000-pixel-wide file therefore decodes about 500 pixels wide.
            owner.decodeOptions.inSampleSize = 10;
        }
    }

    protected Bitmap decodeInBackground(String... params) {
        // params[0] is the image's file path.
        return BitmapFactory.decodeFile(params[0], owner.decodeOptions);
    }

    protected void showBitmap(Bitmap backGroundImage) {
        super.onPostExecute(backGroundImage);

        // A failed decode or a collected view leaves the view unchanged.
        if (imageRef != null && backGroundImage != null) {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(backGroundImage);
                imageView.invalidate();
            }
        }
    }

    protected void handleCancelled(Bitmap result) {
        // The result is dropped, so a cancelled decode never reaches its view.
        super.onCancelled(null);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onCancelled(Bitmap result) {
        handleCancelled(result);
    }

    @Override
    protected void onPostExecute(Bitmap backGroundImage) {
        showBitmap(backGroundImage);
    }
}
