/*
 * Handles the remove button. With nothing selected it shows an error. Otherwise it stores the
 * selected key and its folder path in SelectProductActivity's static fields and removes the
 * product's folder, download flags and database through ProductLauncher. It then redraws the list
 * so the row loses its downloaded style, and disables the remove button.
 */
package com.jalrenia.viewer;

import android.view.View;

import java.io.File;

import com.jalrenia.util.Utils;

class ProductRemoveClickListener implements View.OnClickListener
{
	final SelectProductActivity activity;

	ProductRemoveClickListener(SelectProductActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.productAdapter.getSelectedPosition() == -1)
		{
			Utils.showMessageDialog(activity, "Error", "Please select your product to remove!");
		}
		else
		{
			SelectProductActivity.selectedKey = activity.productAdapter.getSelectedProduct();
			SelectProductActivity.selectedValue = SelectProductActivity.productDirectory + File.separator + SelectProductActivity.selectedKey;
			ProductLauncher.removeProduct(activity, SelectProductActivity.selectedKey, SelectProductActivity.selectedValue);

			activity.productAdapter.notifyDataSetChanged();
			activity.removeButton.setEnabled(false);
		}
	}
}
