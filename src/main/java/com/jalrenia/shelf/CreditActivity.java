package com.jalrenia.shelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalrenia.R;

/**
 * The credits screen; its close button (android:onClick) returns to the shelf.
 */
public class CreditActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_credit);
	}

	public void close(View v) {
		finish();
	}
}
