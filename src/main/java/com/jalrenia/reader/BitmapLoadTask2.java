package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

// Decodes a single tile image in the background and sets it on its view
class BitmapLoadTask2 extends AsyncTask<String, Void, Bitmap> {
    final TiledImageLoadTask owner;
    private final WeakReference<ImageView> imageRef;

    /**
     * The decode options live on the owner and are built by its first tile task only, so every
     * tile of that owner decodes with the same settings.
     */
    public BitmapLoadTask2(TiledImageLoadTask owner, ImageView childImage) {
        this.owner = owner;
        imageRef = new WeakReference<ImageView>(childImage);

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
        // params[0] is the tile's file path.
        return BitmapFactory.decodeFile(params[0].toString(), owner.decodeOptions);
    }

    protected void showBitmap(Bitmap backGroundImage) {
        super.onPostExecute(backGroundImage);

        // A failed decode or a collected view leaves the tile unchanged.
        if (imageRef != null && backGroundImage != null) {
            ImageView childImage = imageRef.get();
            if (childImage != null) {
                childImage.setImageBitmap(backGroundImage);
                childImage.invalidate();
            }
        }
    }

    protected void handleCancelled(Bitmap result) {
        // The result is dropped, so a cancelled tile never reaches its view.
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
