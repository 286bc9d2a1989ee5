/*
 * Background task that opens a BitmapRegionDecoder on an image file and splits the image into a
 * 4x4 grid. Row y of the holder layout is a ViewGroup whose child x is the ImageView for tile (x,
 * y); each tile gets its own BitmapLoadTask, started at once and kept in tileTasks so cancelTiles
 * can stop them. Weak references keep the task from holding views alive, and onPostExecute hands
 * over to the empty onTilesDecoded hook.
 */
package com.jalrenia.reader;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TiledImageLoadTask extends AsyncTask<String, Void, Void> {
    String imagePath;
    BitmapFactory.Options decodeOptions;
    BitmapRegionDecoder regionDecoder;
    WeakReference<ImageView> viewRef;
    private BitmapFactory.Options tileOptions;
    private WeakReference<TaskHolderLayout> layoutRef;
    private ArrayList<BitmapLoadTask> tileTasks;

    public TiledImageLoadTask(TaskHolderLayout layout, ImageView view) {
        this.imagePath = null;
        this.decodeOptions = null;

        this.layoutRef = new WeakReference<TaskHolderLayout>(layout);
        this.viewRef = new WeakReference<ImageView>(view);
        if (this.tileOptions == null) {
            this.tileOptions = new BitmapFactory.Options();
            // All tile tasks share this one Options object, decoding at full resolution (sample
            // size 1) with a 32 KB temp buffer.
            this.tileOptions.inInputShareable = true;
            this.tileOptions.inPurgeable = true;
            this.tileOptions.inTempStorage = new byte[32 * 1024];
            this.tileOptions.inSampleSize = 1;
        }

        this.tileTasks = new ArrayList<BitmapLoadTask>();
    }

    protected synchronized Void decodeTiles(String... imagePath) {
        // Only the first path is used.
        this.imagePath = imagePath[0];
        Point imageSize = com.jalrenia.util.Utils.getImageSize(this.imagePath);

        int fullWidth = imageSize.x;
        int fullHeight = imageSize.y;

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(this.imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        this.regionDecoder = null;

        // If newInstance throws, regionDecoder stays null and the grid loop still runs.
        try {
            this.regionDecoder = BitmapRegionDecoder.newInstance(fis, false);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the layout has been collected, every rowLayout is null and the loop starts no tile
        // tasks.
        TaskHolderLayout layout = this.layoutRef.get();

        // the image is split into a 4x4 grid of tiles, one ImageView per tile
        for (int y = 0; y < 4; y++) {

            ViewGroup rowLayout = null;

            if (layout != null) {
                rowLayout = (ViewGroup) layout.getChildAt(y);
            }
            for (int x = 0; x < 4; x++) {
                // Cancellation is checked before each tile; tile tasks already started keep
                // running unless cancelTiles is called.
                if (this.isCancelled()) {
                    return null;
                }
                // For a 1000x800 image, tile x=2, y=1 gets Rect(500, 200, 750, 400).
                int regionX = x * fullWidth / 4;
                int regionY = y * fullHeight / 4;

                Rect regionRect = new Rect(regionX, regionY, regionX + fullWidth / 4, regionY + fullHeight / 4);

                if (rowLayout != null) {
                    // Only the bottom-right tile, and only while ReaderActivity.lowMemory is true,
                    // is built with the extra true argument.
                    if (y == 3 && x == 3 && ReaderActivity.lowMemory == true) {
                        ImageView v = (ImageView) rowLayout.getChildAt(x);
                        BitmapLoadTask task = new BitmapLoadTask(this, v, regionRect, this.tileOptions, true);
                        task.execute();
                        this.tileTasks.add(task);
                    } else {
                        ImageView v = (ImageView) rowLayout.getChildAt(x);
                        BitmapLoadTask task = new BitmapLoadTask(this, v, regionRect, this.tileOptions);
                        task.execute();
                        this.tileTasks.add(task);

                    }
                }

            }
        }

        return null;
    }

    public void cancelTiles() {
        // Cancels every recorded tile task with interruption, then empties the list; on an empty
        // list it does nothing.
        Iterator<BitmapLoadTask> i = tileTasks.iterator();
        while (i.hasNext()) {
            BitmapLoadTask task = i.next();
            task.cancel(true);
        }
        tileTasks.clear();
    }

    protected void onTilesDecoded(Void tileCoords) {

    }

    @Override
    protected Void doInBackground(String... imagePath) {
        return decodeTiles(imagePath);
    }

    @Override
    protected void onPostExecute(Void tileCoords) {
        onTilesDecoded(tileCoords);
    }
}
