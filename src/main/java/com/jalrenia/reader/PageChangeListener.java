/*
 * Brings the shared reader state up to date whenever the pager selects a page. It stops any video,
 * logs leaving the old page and entering the new one, and moves ReaderActivity.currentPage. It
 * then refreshes the indicator and bookmark buttons, releases memory through the hotspot manager
 * and scrolls the thumbnails. It also resets the zoom values.
 */
package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.util.EventLogger;

/**
 * Reacts to page changes of the pager.
 */
class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final ReaderActivity activity;

	PageChangeListener(ReaderActivity activity)
	{
		this.activity = activity;
	}

	

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Intentionally empty
	}

	public void onPageScrollStateChanged(int state)
	{
		// Intentionally empty
	}

	public void onPageSelected(int position)
	{
		if (this.activity.videoView != null)
		{
			this.activity.videoView.stopPlayback();
		}
		
		// Logged before currentPage changes so the leave event still names the old page; ViewPager
		// positions are zero-based, hence position + 1 for the page entered.
		EventLogger.logPageLeave(ReaderActivity.magId, ReaderActivity.bookTitle, ReaderActivity.currentPage);
		
		EventLogger.logPageEnter(ReaderActivity.magId, ReaderActivity.bookTitle, position + 1);
		

		ReaderActivity.currentPage = position + 1;

		this.activity.recycleOffscreenPages();

		ReaderActivity.mPageIndicator.setText(ReaderActivity.currentPage + " of "
				+ ReaderActivity.pageCount);

		if (this.activity.hasBookmarks == true)
		{

			// Check isBookmarked
			String pageNo = "" + ReaderActivity.currentPage;
			// getListPageno is keyed by the page number as a string, e.g. "12" for page 12; a hit
			// shows the remove button instead of the add button.
			if (this.activity.bookForBookmark.getListPageno().get(pageNo) != null)
			{
				this.activity.unbookmarkButton.setVisibility(View.VISIBLE);
				this.activity.bookmarkButton.setVisibility(View.GONE);
			}
			else
			{
				this.activity.unbookmarkButton.setVisibility(View.GONE);
				this.activity.bookmarkButton.setVisibility(View.VISIBLE);
			}

		}

		// A pending releaseMemory request triggers the wider release once and is then cleared;
		// otherwise only distant pages are released.
		if (ReaderActivity.releaseMemory)
		{
			ReaderActivity.hotspotManager.releaseDistantMemory();
			ReaderActivity.releaseMemory = false;
		}
		else
		{
			ReaderActivity.hotspotManager.releaseDistantPages();
		}

		// pendingJump is also one-shot: caches are trimmed on the first page change after it is
		// set.
		if (ReaderActivity.pendingJump)
		{
			ReaderActivity.hotspotManager.trimAllCaches();
			ReaderActivity.pendingJump = false;
		}

		// Scroll the thumbnail gallery.
		ReaderActivity.scrollToThumbnail(ReaderActivity.currentPage - 1);

		// Reset the zoom state for the new page
		if (ReaderActivity.zoomEnabled)
		{
			// Zoom values go back to identity so the new page starts unscaled and unshifted.
			this.activity.scale = 1.0F;
			this.activity.savedScale = 1.0F;
			this.activity.offsetX = 0.0F;
			this.activity.offsetY = 0.0F;
			this.activity.savedTranslateX = 0.0F;
			this.activity.savedTranslateY = 0.0F;
			this.activity.scalePoint.set(1.0F, 1.0F);
		}

		if (ReaderActivity.logPages)
		{
			EventLogger.logPageView(ReaderActivity.bookTitle, ReaderActivity.currentPage);
		}
	}
}
