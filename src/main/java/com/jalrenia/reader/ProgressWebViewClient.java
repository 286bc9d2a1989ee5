/*
 * A web view client for hotspot web content. It hides a loading spinner once a page finishes and
 * loads every clicked link inside the same web view. When Utils.isOnline reports no connection, a
 * link click instead shows a small error page built around a bundled asset image.
 */
package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrenia.util.Utils;

class ProgressWebViewClient extends WebViewClient {
	final HotspotManager owner;
	final ProgressBar spinner;
	ProgressWebViewClient(HotspotManager owner, ProgressBar spinner){
		this.owner = owner;
		this.spinner = spinner;
	}

    @Override
    public void onPageFinished(WebView view, String url) {
    	spinner.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
    @Override
    public void onPageStarted(WebView view, String url,
                    Bitmap favicon){
    	super.onPageStarted(view, url, favicon);
    	}

    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	if (Utils.isOnline(owner.context)) {
    		view.loadUrl(url); 
    	}
    	else {	
    		//show error icon here in html format
	       	String error_icon = "<html><img src=\"error_html.jpg\"></html>";
	       	view.loadDataWithBaseURL("file:///android_asset/", error_icon, "text/html", "utf-8", null);
       	}
       
    	// Returning true means the app handled the URL, so WebView does not load it again by
    	// itself.
    	return true;
    }
    

}
