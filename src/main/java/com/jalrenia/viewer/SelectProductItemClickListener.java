/*
 * Forwards a list item click to SelectProductActivity.selectProduct with the clicked position; the
 * clicked view and the row id are ignored.
 */
package com.jalrenia.viewer;

import android.view.View;
import android.widget.AdapterView;

class SelectProductItemClickListener implements AdapterView.OnItemClickListener
{
	final SelectProductActivity activity;

	SelectProductItemClickListener(SelectProductActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.selectProduct(position);
	}
}
