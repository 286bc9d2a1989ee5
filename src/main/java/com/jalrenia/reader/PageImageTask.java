/*
 * Decodes a list of image files in the background and places them, in child order, on the
 * ImageView children of one ViewGroup. doInBackground fills the bitmaps list, then onPostExecute
 * sets bitmaps.get(i) on child i and empties the list. A child with a tag receives its image cut
 * into strips of sliceSize pixels, one strip per consecutive child, while an untagged child
 * receives the whole image. The group is held weakly, so if it has been collected, both steps end
 * without effect.
 */
package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PageImageTask extends AsyncTask<String[], Void, Void> {
    private final WeakReference<ViewGroup> groupRef;
    // decoded images, one per child view
    private ArrayList<Bitmap> bitmaps;
    private String direction;
    /**
     * Static, so changing it changes the strip size for every later slice in every task.
     */
    public static int sliceSize = 600;

    public PageImageTask(ViewGroup group, String direction) {
        groupRef = new WeakReference<ViewGroup>(group);

        bitmaps = new ArrayList<Bitmap>();
        this.direction = direction;
    }

    /**
     * Paths and children are consumed together: childImageIndex advances by the number of bitmaps
     * each path produced, so the tag test for the next path looks at the child after the last
     * strip. Example: with paths {a, b}, child 0 tagged, slicing horizontal and a 1500 pixels
     * wide, children 0 to 2 take a's strips and b's tag is checked on child 3.
     */
    protected synchronized Void decodeGroupImages(String[]... params) {
        String[] imagePaths = params[0];
        if (groupRef != null) {
            ViewGroup page = groupRef.get();
            // the group was collected before the decode ran: nothing to decode for
            if (page == null) {
                return null;
            }
            int childImageIndex = 0;
            Bitmap pageBitmap = null;
            for (String path : imagePaths) {
                // tagged children receive slices of the image
                if (((ImageView) page.getChildAt(childImageIndex)).getTag() != null) {
                    pageBitmap = BitmapFactory.decodeFile(ReaderActivity.issuePath
                            + File.separator + path);
                    ArrayList<Bitmap> slices = sliceBitmap(pageBitmap, direction);
                    for (Bitmap slice : slices) {
                        bitmaps.add(slice);
                        childImageIndex++;
                    }
                } else {
                    pageBitmap = BitmapFactory.decodeFile(ReaderActivity.issuePath
                            + File.separator + path);
                    // A failed decode yields null here, which later clears that child's image.
                    bitmaps.add(pageBitmap);
                    childImageIndex++;
                }
            }
        }
        return null;
    }

    // splits the bitmap into strips of sliceSize along the given direction
    public ArrayList<Bitmap> sliceBitmap(Bitmap source, String direction) {
        int width = source.getWidth();
        int height = source.getHeight();
        ArrayList<Bitmap> slices = new ArrayList<Bitmap>();
        // Any direction other than "horizontal" slices top to bottom. Example, horizontal with
        // sliceSize 600 and width 1500: strips start at x 0, 600 and 1200, and the last one is 300
        // wide. A width of exactly 1200 gives two 600-wide strips, because the loop stops once the
        // remainder is no longer larger than sliceSize.
        if (direction.equals("horizontal")) {
            int i = 0;
            while (width > sliceSize) {
                Bitmap slice = Bitmap.createBitmap(source, i * sliceSize, 0, sliceSize, height);
                width -= sliceSize;
                slices.add(slice);
                i++;
            }
            // the remaining strip
            Bitmap slice = Bitmap.createBitmap(source, i * sliceSize, 0, width, height);
            width -= width;
            slices.add(slice);
        } else {
            int i = 0;
            while (height > sliceSize) {
                Bitmap slice = Bitmap.createBitmap(source, 0, i * sliceSize, width, sliceSize);
                height -= sliceSize;
                slices.add(slice);
                i++;
            }
            // the remaining strip
            Bitmap slice = Bitmap.createBitmap(source, 0, i * sliceSize, width, height);
            height -= height;
            slices.add(slice);
        }
        return slices;
    }

    // set the decoded images on the child views
    protected void applyBitmaps(Void result) {
        super.onPostExecute(result);
        // get the loaded images and apply them to the specific frames
        if (groupRef != null) {
            ViewGroup page = groupRef.get();
            if (page != null) {
                // Child i reads bitmaps.get(i), so the decode step must have produced at least as
                // many bitmaps as the group has children; any extra bitmaps are ignored.
                for (int i = 0; i < page.getChildCount(); i++) {
                    ImageView childImage = (ImageView) page.getChildAt(i);
                    childImage.setImageBitmap(bitmaps.get(i));
                    childImage.invalidate();
                }
            }
        }
        // Clears the list so the task keeps no references to the images it handed to the views.
        bitmaps.clear();
    }

    @Override
    protected Void doInBackground(String[]... params) {
        return decodeGroupImages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyBitmaps(result);
    }
}
