/*
 * Lists the products passed in the "productList" intent extra and lets the user pick one. A
 * selection always enables the update button, and enables the remove button only if the product's
 * folder exists under the external files directory. initViews binds the views, adapter and
 * listeners, and runs again after a configuration change so that the new layout keeps the
 * selection.
 */
package com.jalrenia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class SelectProductActivity extends Activity {
	/**
	 * Set in onCreate to the external files directory; selectProduct resolves product folders
	 * under it.
	 */
	static String productDirectory = "";
	static String defaultPath = "";
	static String selectedKey = "";
	static String selectedValue = "";

	ListView productListView;
	ProductListAdapter productAdapter;
	Button updateButton;
	Button removeButton;
	
	ArrayList<String> products;

	/**
	 * Must run after setContentView and after products is set, because the adapter is built from
	 * that list.
	 */
	public void initViews() {
		productListView = (ListView) findViewById(ViewIds.productList);
		updateButton = (Button) findViewById(ViewIds.update);
		removeButton = (Button) findViewById(ViewIds.remove);
		productAdapter = new ProductListAdapter(this, products);
		productListView.setAdapter(productAdapter);
		productListView
				.setOnItemClickListener(new SelectProductItemClickListener(
						this));
		updateButton.setOnClickListener(new ProductUpdateClickListener(this));
		removeButton.setOnClickListener(new ProductRemoveClickListener(this));
	}

	public void selectProduct(int position) {
		productAdapter.setSelectedPosition(position);
		String selectedProduct = productAdapter.getSelectedProduct();
		// A null selected product leaves both buttons as they were.
		if (selectedProduct != null) {
			String productFolder = productDirectory + File.separator
					+ selectedProduct;
			if (Utils.isDirectory(productFolder)) {
				updateButton.setEnabled(true);
				removeButton.setEnabled(true);
			} else {
				updateButton.setEnabled(true);
				removeButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Rebuilds the layout and restores the selected product
	    int position = productAdapter.getSelectedPosition();
	    setContentView(LayoutIds.view_it_now_products);
	    // initViews builds a new adapter, so the position has to be read from the old adapter
	    // before this call.
	    initViews();
	    selectProduct(position);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.view_it_now_products);
		productDirectory = getExternalFilesDir(null).toString();
		Intent intent = getIntent();
		products = intent.getStringArrayListExtra("productList");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows each time the screen returns to the foreground.
		productAdapter.notifyDataSetChanged();
	}

}
