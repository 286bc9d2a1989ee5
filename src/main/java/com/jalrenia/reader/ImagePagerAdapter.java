package com.jalrenia.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrenia.ViewIds;
import com.jalrenia.hotspot.TransitionViewPager;
import com.jalrenia.util.Utils;

import java.io.File;

/**
 * Image pages from the issue folder, in two forms. The 360 viewer (D-image) passes its pager, whose
 * frame ImageViews already exist: each frame is decoded at the hotspot size and the spinner beside
 * the pager is hidden once they are in. The full-screen slideshow gets one new ImageView a path,
 * decoded for the screen in the given orientation.
 */
class ImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final String[] paths;
	private int width, height;
	private TransitionViewPager framePager;

	ImagePagerAdapter(Context context, String[] images, int width, int height, TransitionViewPager pager) {
		this.context = context;
		this.paths = images;
		this.width = width;
		this.height = height;
		this.framePager = pager;
	}

	ImagePagerAdapter(Context context, String[] paths, int displayType, boolean repeat) {
		this.context = context;
		this.paths = paths;
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(screen.widthPixels, screen.heightPixels);
		int longSide = Math.max(screen.widthPixels, screen.heightPixels);
		boolean landscape = displayType == Configuration.ORIENTATION_LANDSCAPE;
		this.width = landscape ? longSide : shortSide;
		this.height = landscape ? shortSide : longSide;
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String path = ReaderActivity.issuePath + File.separator + paths[position];
		if (framePager != null) {
			ImageView frame = (ImageView) framePager.getChildAt(position);
			if (frame.getDrawable() == null)
				frame.setImageBitmap(Utils.decodeScaledFile(path, width, height));
			return frame;
		}
		FrameLayout page = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.MATRIX);
		page.addView(image);
		// Pinch and pan as on the single full-screen image; a tap closes the screen.
		page.setOnTouchListener(new PanZoomListener(context, page, image, 1, (TapListener) context));
		container.addView(page);
		new ScaledImageLoadTask(image).execute(path);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (framePager == null)
			container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (framePager != null) {
			View spinner = ((View) framePager.getParent()).findViewById(ViewIds.layoutProgressDImagepager);
			if (spinner != null)
				spinner.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
