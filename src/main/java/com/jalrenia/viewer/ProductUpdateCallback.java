package com.jalrenia.viewer;

/**
 * After a download completes, redraws the product list and re-enables the remove button.
 */
class ProductUpdateCallback implements DownloadCallback
{
	final ProductUpdateClickListener activity;

	ProductUpdateCallback(ProductUpdateClickListener activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadComplete()
	{
		this.activity.activity.productAdapter.notifyDataSetChanged();
		this.activity.activity.removeButton.setEnabled(true);
	}
}
