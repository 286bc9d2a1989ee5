/*
 * On the first child added while firstLoad is set, shows and plays the current page's hotspots
 * and, for large views or a zoom ratio of 1, starts region loading on that page; clearing
 * firstLoad makes later additions do nothing.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.ViewGroup;

class ChildViewAddedListener implements ViewGroup.OnHierarchyChangeListener
{
	final ReaderActivity activity;

	ChildViewAddedListener(ReaderActivity activity)
	{
		this.activity = activity;
	}

	public void onChildViewAdded(View parent, View child)
	{
		if (this.activity.firstLoad)
		{
			ReaderActivity.hotspotManager.showPageHotspots(ReaderActivity.currentPage);
			ReaderActivity.hotspotManager.updatePlayback(ReaderActivity.currentPage);

			if (ReaderActivity.viewSize.x > this.activity.tileThreshold
					|| ReaderActivity.viewSize.y > this.activity.tileThreshold
					|| this.activity.zoomRatio == 1)
			{
				
				// Pages are tagged with their page number, so this finds the current page, or null
				// if it is not attached yet.
				ZoomLayout pageView = (ZoomLayout) ReaderActivity.pager.findViewWithTag(ReaderActivity.currentPage);

				if (pageView != null)
				{
					pageView.startRegionLoad();
				}

			}

			this.activity.firstLoad = false;
		}
	}

	public void onChildViewRemoved(View parent, View child)
	{
	}
}
