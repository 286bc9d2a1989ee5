package com.jalrenia.shelf;

import android.widget.TextView;

/**
 * Tag of every slide-menu row (layout shelf_category_item).
 */
class ItemTag {
	/** Category id, as text. */
	String id;
	TextView nameView;
}
