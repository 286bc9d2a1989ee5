/*
 * After a download started from the update button completes, redraws the product list so the row
 * shows as downloaded, and re-enables the remove button.
 */
package com.jalrenia.viewer;

class ProductUpdateCallback implements DownloadCallback
{
	final ProductUpdateClickListener listener;

	ProductUpdateCallback(ProductUpdateClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onDownloadComplete()
	{
		this.listener.activity.productAdapter.notifyDataSetChanged();
		this.listener.activity.removeButton.setEnabled(true);
	}
}
