/*
 * A full-screen activity that shows either an embedded YouTube video (type 1) or a browsable web
 * page (type 2), chosen by the intent's type extra. onCreate builds the layout and rewrites url
 * into the address to load, and onStart loads it. close tears down the web view and returns the
 * type and flipper index as RESULT_OK. For a video, a nonzero closeDelay creates an
 * AutoTransitionTimer: onResume starts it, onPause stops it, and its tick closes the activity, as
 * does the back key.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.hotspot.AutoTransitionTimer;
import com.jalrenia.hotspot.TransitionListener;
import com.jalrenia.util.Utils;

public class HtmlFullScreen extends Activity implements TransitionListener{
	/** YouTube embed page; the video id is appended. */
	public static String embedUrl = "http://www.youtube.com/embed/";

	/**
	 * Holds the raw url extra until onCreate turns it into the address that onStart loads.
	 */
	private String url = "";
	private int type = -1;
	/**
	 * Passed back unchanged in the close result.
	 */
	private int flipperIndex = -1;
	
	int delay = 0;
	
	AutoTransitionTimer watcher = null;
	WebView webView = null;
	
	/**
	 * Function to close the activity, stopping the web view and returning
	 * the type and flipper index to the caller
	 */
	final void close() {
		
		if (webView != null) {
            try {
				// onPause is called through reflection. If this call or any later step throws, the
				// remaining steps are skipped and the error is printed, but the result is still
				// returned.
				WebView.class.getMethod("onPause").invoke(webView);
				webView.pauseTimers();
				webView.stopLoading();
				webView.destroy();
			} catch (Exception e) {
				System.out.println("WEB ERROR");
			}
		}
		
		// The caller gets back the type and flipper index it sent, or -1 for either one that was
		// missing.
		Intent result = new Intent();
		result.putExtra("type", type);
		result.putExtra("flipper", flipperIndex);
		setResult(RESULT_OK, result);
		finish();
	}

	

	@Override
	public void onTick(int t) {
		close();
	}

	
	@Override
	public void onBackPressed() {
		close();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	 }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get the message containing type and path of display content
		Intent i = getIntent();
		// The url extra is needed for types 1 and 2. The other extras fall back to -1 or 0.
		url = i.getStringExtra("url");
		type = i.getIntExtra("type", -1);
		delay = i.getIntExtra("closeDelay", 0);
		flipperIndex = i.getIntExtra("flipper", -1);
		
		// Any other type, including the -1 default, builds no view and leaves webView null, so
		// onStart loads nothing.
		switch(type) {
			case 1:
				//youtube video
				LinearLayout root = (LinearLayout) getLayoutInflater().inflate(LayoutIds.fullscreen, null);
				
				webView = new WebView(HtmlFullScreen.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		        webView.setLayoutParams(lp);
		        webView.getSettings().setJavaScriptEnabled(true);
		        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.getSettings().setLoadWithOverviewMode(false);
				webView.getSettings().setUseWideViewPort(false);
				// The embed page is shown at 100 percent scale, without overview mode or a wide
				// viewport.
				webView.setInitialScale(100);
		        webView.getSettings().setAllowFileAccess(true);
		        webView.setWebChromeClient(new WebChromeClient());
		        
		        // The id is the text after the first "v=", or, without one, what
		        // Utils.extractYoutubeId returns. Anything from the first "&" is dropped. Example:
		        // "watch?v=abc123&t=5" gives "abc123", and url becomes embedUrl + "abc123".
		        String[] parts = url.split("v=");
		        String token = parts.length > 1 ? parts[1] : Utils.extractYoutubeId(url);
		        int idx = token.indexOf("&");
		        if (idx != -1) {
		        	token = token.substring(0, idx);
		        }
		        url = embedUrl + token;
		        
		        root.addView(webView);
		        
		        webView.setVisibility(View.VISIBLE);
		        webView.resumeTimers();
		        setContentView(root);
		        // The video has no load progress to wait for, so its close timer is made here and
		        // started by onResume.
		        if (delay != 0) watcher = new AutoTransitionTimer(delay, HtmlFullScreen.this, false);
		        
		        break;
			case 2:
				//web page
				ViewGroup view_root = (ViewGroup) getLayoutInflater().inflate(LayoutIds.fullscreen_html, null);
				webView = (WebView) view_root.findViewById(ViewIds.webview);
				
				View backBn = view_root.findViewById(ViewIds.backbn);
				View fwdBn = view_root.findViewById(ViewIds.forwardbn);
				View close = view_root.findViewById(ViewIds.closebn);
				ProgressBar progress = (ProgressBar) view_root.findViewById(ViewIds.progress);
				// Back and forward start disabled. The ProgressChromeClient set below receives
				// both buttons along with the progress bar.
				backBn.setEnabled(false);
				backBn.setOnClickListener(new BackClickListener(HtmlFullScreen.this, backBn));
				fwdBn.setEnabled(false);
				fwdBn.setOnClickListener(new ForwardClickListener(HtmlFullScreen.this, fwdBn));
				close.setOnClickListener(new ScreenClickListener(HtmlFullScreen.this));
		        
		        webView.getSettings().setJavaScriptEnabled(true);
		        webView.getSettings().setDomStorageEnabled(true);
		        webView.getSettings().setLoadWithOverviewMode(true);
		        webView.getSettings().setUseWideViewPort(true);
		        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		        webView.getSettings().setBuiltInZoomControls(true);
		        
		        webView.setWebChromeClient(new WebChromeClient());
		        // A WebView keeps only one chrome client, so this ProgressChromeClient replaces
		        // the plain one set on the line above.
		        webView.setWebChromeClient(new ProgressChromeClient(HtmlFullScreen.this, progress, backBn, fwdBn));
		        webView.setWebViewClient(new ErrorPageWebViewClient(HtmlFullScreen.this));
		        
		        if (url.startsWith("html/")) url = "file://" + ReaderActivity.issuePath + "/" + url;
		        
		        webView.setVisibility(View.VISIBLE);
		        webView.resumeTimers();
		        setContentView(view_root);
		        
		        break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Because the timer is stopped here and started in onResume, it runs only while the
	    // activity is in the foreground.
	    if (watcher != null) {
	    	watcher.stop();
	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if (watcher != null) {
	    	watcher.start();
	    }
	    
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    // Loading waits until onStart, which runs after onCreate has created webView and rewritten
	    // url for both types. Other types have no webView, and a later start keeps the page the
	    // user browsed to.
	    if (webView != null && webView.getUrl() == null) webView.loadUrl(url);
	}
}
