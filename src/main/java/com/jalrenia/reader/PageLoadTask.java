package com.jalrenia.reader;

import android.view.ViewTreeObserver;

class PageLoadTask implements Runnable, ViewTreeObserver.OnGlobalLayoutListener
{
	final ReaderActivity activity;

	PageLoadTask(ReaderActivity activity)
	{
		this.activity = activity;
		
	}

	/**
	 * setupControls and the thumbnail scroll run first. Static hotspots are hidden only once the
	 * pager has a child.
	 */
	public void run()
	{
		this.activity.setupControls();
		ReaderActivity.mPageIndicator.setText(ReaderActivity.currentPage + " of "
				+ ReaderActivity.pageCount);
		ReaderActivity.scrollToThumbnail(ReaderActivity.currentPage - 1);
		// Waits for the layout passes, not on the UI thread, until the pager has its first child
		ReaderActivity.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void onGlobalLayout()
	{
		if (this.activity.reloading == true)
		{
			if (ReaderActivity.pager.getChildCount() != 0)
			{
				ReaderActivity.hotspotManager.hideStaticHotspots(ReaderActivity.currentPage);
				this.activity.reloading = false;
			}
		}
		if (this.activity.reloading == false)
		{
			ReaderActivity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
