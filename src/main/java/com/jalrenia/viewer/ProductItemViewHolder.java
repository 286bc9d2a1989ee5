/*
 * Keeps a product row's icon and name views so getView can skip repeated lookups.
 */
package com.jalrenia.viewer;

import android.widget.ImageView;
import android.widget.TextView;

class ProductItemViewHolder
{
	ImageView statusIcon;
	TextView productName;
}
