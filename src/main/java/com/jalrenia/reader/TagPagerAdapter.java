package com.jalrenia.reader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * Pages of an inline image browser (EB_BRWS_H/V): one ImageView a path, each image loaded from
 * the issue folder scaled to the hotspot's size. With repeat the paths hold the two loop copies.
 */
class TagPagerAdapter extends PagerAdapter {
	private final Context context;
	private final String[] paths;
	private final int width, height;
	private final boolean repeat;

	TagPagerAdapter(Context context, String[] paths, int width, int height, boolean repeat) {
		this.context = context;
		this.paths = paths;
		this.width = width;
		this.height = height;
		this.repeat = repeat;
	}

	/** The number of real images, without the loop copies. */
	int getImageCount() {
		return repeat ? paths.length - 2 : paths.length;
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(page);
		new ScaledImageLoadTask(page).execute(ReaderActivity.issuePath + File.separator + paths[position]);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
