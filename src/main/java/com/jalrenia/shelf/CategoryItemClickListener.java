/*
 * Handles a tap on a category row. It reads the category id and name from the row's ItemTag and
 * records the id in ShelfActivity.currentCategory. When online, it starts a ProductDownloadTask
 * for the category's URL; when offline, it asks the activity to load the books it already has.
 */
package com.jalrenia.shelf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.jalrenia.util.Utils;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final ShelfActivity activity;

	CategoryItemClickListener(ShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {

		ItemTag tagObj = (ItemTag) v.getTag();
		// The tag id must be a decimal integer string, or parseInt throws NumberFormatException.
		int categoryId = Integer.parseInt(tagObj.id);
		ShelfActivity.currentCategory = categoryId;
		String categoryName = tagObj.nameView.getText().toString();

		if (Utils.isOnline(activity)) {
			ProductDownloadTask task = new ProductDownloadTask(
					activity, 2);
			task.setCategoryId(categoryId);
			task.setCategoryName(categoryName);
			String urlString = ShelfActivity.categoryUrlPrefix + categoryId;
			task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, urlString);
		} else {
			activity.loadBooks(categoryId, categoryName);
		}

	}
}
