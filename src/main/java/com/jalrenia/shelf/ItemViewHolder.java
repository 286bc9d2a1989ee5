package com.jalrenia.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Tag of every shelf grid row (layout shelf_book_item), filled by ShelfAdapter.
 */
class ItemViewHolder {
	/** Issue id of the row. */
	String magId;
	/** The cover; alpha 1 = downloaded, 0.5 = not downloaded or updating. */
	View coverView;
	View deleteIcon;
	TextView statusText;
	ProgressBar progressBar;
	ImageView ribbonImage;
	/** What is hidden while an update downloads: the ribbon over the cover. */
	View progressLayout;
}
