/*
 * Shows a bundled error image in place of web pages whenever Utils.isOnline reports no connection,
 * both after a non-file page finishes and on each link click. Online clicks load in the same
 * WebView, and returning true marks every click as handled here.
 */
package com.jalrenia.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrenia.util.Utils;

class ErrorPageWebViewClient extends WebViewClient {
    final HtmlFullScreen screen;

    ErrorPageWebViewClient(HtmlFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!Utils.isOnline(this.screen) && !url.startsWith("file:")) {
            // The asset base URL makes the relative img src resolve inside the app's assets.
            view.loadDataWithBaseURL(
                    "file:///android_asset/",
                    "<html><img style='width:100%; height:100%' src=\"error_html.jpg\"></html>",
                    "text/html", "utf-8", null);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (Utils.isOnline(screen)) {
            view.loadUrl(url);
        } else {

            view.loadDataWithBaseURL(
                    "file:///android_asset/",
                    "<html><img style='width:100%; height:100%' src=\"error_html.jpg\"></html>",
                    "text/html", "utf-8", null);

        }

        return true;
    }
}
