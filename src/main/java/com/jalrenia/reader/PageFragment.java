/*
 * Builds a fragment whose view is one page image, decoded on the UI thread while the view is made
 * and scaled down toward the page height. The path survives recreation through the saved state.
 * The target size and the decode options are static, so every instance shares them.
 */
package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * PageFragment.java
 * Fragment that shows a single page image.
 */
public final class PageFragment extends Fragment {
    private static final String KEY_CONTENT = "ViewPagerFragment:Content";
    private static int pageWidth;
    private static int pageHeight;

    private String pagePath = "???";
	private static BitmapFactory.Options decodeOptions = null;
    
    /**
     * Width and height are static, so each call also sets them for every fragment already made;
     * the last call wins.
     */
    public static PageFragment newInstance(String path, int width, int height) {
    	pageWidth = width;
    	pageHeight = height;
    	
        PageFragment fragment = new PageFragment();
        fragment.pagePath = path;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,
    		Bundle savedState) {
        if((savedState != null) && savedState.containsKey(KEY_CONTENT)) {
        	pagePath = savedState.getString(KEY_CONTENT);
        }

		if(decodeOptions == null) {
        	decodeOptions = new BitmapFactory.Options();
        	decodeOptions.inInputShareable = true;
        	decodeOptions.inPurgeable = true;
        	decodeOptions.inTempStorage = new byte[32 * 1024];
		}
		
		String fullPath = ReaderActivity.issuePath + File.separator + pagePath;
		ImageView view = new ImageView(getActivity());

        // The options are shared, so the sample size left by the previous page is reset before the
        // bounds-only pass reads this image's height.
        decodeOptions.inSampleSize = 1;
        decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fullPath, decodeOptions);
		int origHeight = decodeOptions.outHeight;
        // Rounded ratio of image height to page height: a 2048-pixel-tall image on a 1000-pixel
        // page gives round(2.048) = 2, so about 1024 rows are decoded.
        decodeOptions.inSampleSize = Math.round((float) origHeight / pageHeight);
		decodeOptions.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(fullPath, decodeOptions);
		view.setImageBitmap(bmp);
		
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, pagePath);
    }
}
