package com.jalrenia.reader;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * TocViewHolder.java
 * View holder class used in the TOC list view.
 *
 */

class TocViewHolder
{
	public ImageView image;
	public TextView  titleView;
	public TextView  descriptionView;
	/**
	 * pageNo holds the row's page_no, as set by TocAdapter.bindView.
	 */
	public int pageNo;
}
