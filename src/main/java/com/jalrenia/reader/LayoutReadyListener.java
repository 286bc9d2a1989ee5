/*
 * Runs the activity's setup after the root layout is laid out and sizes are known: sizes, then the
 * pager for pagesDir, then controls and the page indicator.
 */
package com.jalrenia.reader;

import android.view.ViewTreeObserver;

/**
 * Listens for the global layout of the root layout.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ReaderActivity activity;

	LayoutReadyListener(ReaderActivity activity)
	{
		this.activity = activity;
	}

	public void onGlobalLayout()
	{
		activity.computeLayoutSizes();
		activity.setupPager(activity.pagesDir);
		activity.setupControls();

		ReaderActivity.mPageIndicator.setText(ReaderActivity.currentPage + " of "
				+ ReaderActivity.pageCount);
		// Removing itself makes this setup run for the first layout pass only.
		ReaderActivity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);
	}
}
