/*
 * Jumps to the page of a tapped thumbnail in the gallery widget.
 */
package com.jalrenia.reader;

import android.view.View;

class GalleryItemClickListener implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener
{
	final ReaderActivity activity;

	GalleryItemClickListener(ReaderActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id)
	{
		// Gallery positions start at 0 and pages at 1, so position 4 opens page 5.
		ReaderActivity.goToPage(position + 1);
	}
}
