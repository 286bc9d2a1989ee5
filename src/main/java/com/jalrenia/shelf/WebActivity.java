package com.jalrenia.shelf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrenia.R;

/**
 * Shows the web page of the intent extra "url" inside the app.
 */
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_facebook_dialog);
		WebView webView = (WebView) findViewById(R.id.facebookWebView);
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
