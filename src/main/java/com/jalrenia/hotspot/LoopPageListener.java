package com.jalrenia.hotspot;

import android.support.v4.view.ViewPager;

class LoopPageListener implements ViewPager.OnPageChangeListener {

	final AutoTransitionPager host;

	LoopPageListener(AutoTransitionPager autoTransitionPager) {
		host = autoTransitionPager;
	}

	@Override
	public void onPageSelected(int position) {
		// Items 1..n are the real pages; the first and last items are the loop copies.
		final int pageCount = host.viewPager.getAdapter().getCount() - 2;
		final int page = position == 0 ? pageCount : position > pageCount ? 1 : position;
		host.indicator.setText(page + "/" + pageCount);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Once scrolling settles, jumps without animation to loop the pager. With 6
	 * items, landing on 0 jumps to 4, and landing on 5 jumps to 1.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int currentPage = host.getVp().getCurrentItem();
			final int itemCount = host.getVp().getAdapter().getCount();
			final int lastPage = itemCount - 2;
			if (currentPage == 0) {
				host.getVp().setCurrentItem(lastPage, false);
			} else if (currentPage > lastPage) {
				host.getVp().setCurrentItem(1, false);

			}
		}
	}

}
