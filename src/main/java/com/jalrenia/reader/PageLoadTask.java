package com.jalrenia.reader;

class PageLoadTask implements Runnable
{
	final ReaderActivity activity;

	PageLoadTask(ReaderActivity activity)
	{
		this.activity = activity;
		
	}

	/**
	 * setupControls and the thumbnail scroll run before the wait. Static hotspots are hidden only
	 * once the pager has a child.
	 */
	public void run()
	{
		this.activity.setupControls();
		ReaderActivity.scrollToThumbnail(ReaderActivity.currentPage);

		// Busy-waits until the pager has its first child
		while (this.activity.reloading == true)
		{
			

			if (ReaderActivity.pager.getChildCount() != 0)
			{
				ReaderActivity.hotspotManager.hideStaticHotspots(ReaderActivity.currentPage);
				
				this.activity.reloading = false;
			}
		}
	}
}
