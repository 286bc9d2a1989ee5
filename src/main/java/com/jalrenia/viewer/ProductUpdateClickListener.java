/*
 * Handles the update button. With nothing selected it shows an error. Otherwise it builds the
 * selected product's folder path the same way the adapter checks for downloads and passes it to
 * openOrDownload with a ProductUpdateCallback. Online, this downloads the product and refreshes
 * the list afterwards; offline, it opens a copy only if that copy is complete.
 */
package com.jalrenia.viewer;

import android.view.View;

import java.io.File;

import com.jalrenia.util.Utils;

class ProductUpdateClickListener implements View.OnClickListener
{
	final SelectProductActivity activity;

	ProductUpdateClickListener(SelectProductActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.productAdapter.getSelectedPosition() == -1)
		{
			Utils.showMessageDialog(activity, "Error", "Please select your product to update!");
		}
		else
		{
			SelectProductActivity.selectedKey = activity.productAdapter.getSelectedProduct();
			SelectProductActivity.selectedValue = SelectProductActivity.productDirectory + File.separator + SelectProductActivity.selectedKey;

			ProductUpdateCallback downloadCallback = new ProductUpdateCallback(this);
			ProductLauncher.openOrDownload(activity, SelectProductActivity.selectedKey, SelectProductActivity.selectedValue, downloadCallback);
		}
	}
}
