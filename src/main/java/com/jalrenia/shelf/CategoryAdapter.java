/*
 * Backs the slide-menu list with the category list it was given, reading that list on every call,
 * so changes to it show once the list view refreshes. Rows are reused through convertView, and
 * each row's ItemTag carries the id that CategoryItemClickListener later parses.
 */
package com.jalrenia.shelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrenia.R;

import java.util.List;

/**
 * The categories of the slide menu; each row (shelf_category_item) is tagged with an ItemTag.
 */
public class CategoryAdapter extends BaseAdapter {
	private final ShelfActivity activity;
	private final List<Category> categories;

	public CategoryAdapter(ShelfActivity activity, String storageRoot, List<Category> categories) {
		this.activity = activity;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return categories.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row already holds its ItemTag, so only new rows are inflated and tagged.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.shelf_category_item, parent, false);
			ItemTag tag = new ItemTag();
			tag.nameView = (TextView) row.findViewById(R.id.catName);
			row.setTag(tag);
		}
		ItemTag tag = (ItemTag) row.getTag();
		// Rewritten on every bind because a reused row may have shown another category before.
		tag.id = "" + categories.get(position).getId();
		tag.nameView.setText(categories.get(position).getName());
		return row;
	}
}
