/*
 * Binds a table-of-contents cursor to list rows. newView inflates a row once and caches its child
 * views in a holder stored as the row's tag. bindView then fills those views from the cursor's
 * current row.
 */
package com.jalrenia.reader;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;

import java.io.File;

/**
 * TocAdapter.java
 * Custom CursorAdapter that displays the TOC entries
 * stored in the toc database.
 *
 */

public class TocAdapter extends CursorAdapter {

	LayoutInflater inflater;
	
	public TocAdapter(Context context, Cursor cursor) {
		// Passing false turns off automatic requery when the cursor's content changes.
		super(context, cursor, false);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// This relies on newView having set the holder as the tag.
		TocViewHolder holder = (TocViewHolder) view.getTag();
		// The thumbnail column holds a path relative to the issue folder.
		String thumb = ReaderActivity.issuePath + File.separator + cursor.getString(cursor.getColumnIndex("thumbnail"));
		ImageLoader.loadImage(holder.image, thumb);
		
		holder.titleView.setText(cursor.getString(cursor
				.getColumnIndex("title")));
		
		holder.descriptionView.setText(cursor.getString(cursor
				.getColumnIndex("description")));

		// page_no is read as text and parsed, so a non-numeric value throws NumberFormatException
		// here.
		holder.pageNo = Integer.parseInt(cursor.getString(cursor.getColumnIndex("page_no")));
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		RelativeLayout listItem = (RelativeLayout) inflater.inflate(LayoutIds.toc_item, null);

		TocViewHolder holder = new TocViewHolder();
		holder.image = (ImageView) listItem.findViewById(ViewIds.tocImage);
		holder.titleView = (TextView) listItem.findViewById(ViewIds.tocText);
		holder.descriptionView = (TextView) listItem.findViewById(ViewIds.tocDescription);

		listItem.setTag(holder);
		
		return listItem;
	}

}
