/*
 * Shows the bookmark list when it is GONE and hides it otherwise; an INVISIBLE list is treated as
 * shown and becomes GONE.
 */
package com.jalrenia.reader;

import android.view.View;

class BookmarkListToggleListener implements View.OnClickListener
{
	final ReaderActivity activity;

	BookmarkListToggleListener(ReaderActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		

		if (ReaderActivity.bookmarkList.getVisibility() == View.GONE)
		{
			
			ReaderActivity.bookmarkList.setVisibility(View.VISIBLE);
		}
		else
		{
			
			ReaderActivity.bookmarkList.setVisibility(View.GONE);
		}
	}
}
