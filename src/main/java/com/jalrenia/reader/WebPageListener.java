/*
 * Shows or hides an inline web page for a hotspot button. The view must be a DetachCleanupLayout
 * whose child 0 is the HotspotWebView, with the URL in its tag, and whose child 1 is the web
 * control bar. The bar is shown or hidden only when ReaderActivity.showWebControls is set. Unlike
 * the video listeners, it does not touch manager.activeHotspot.
 */
package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.hotspot.DetachCleanupLayout;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.HotspotWebView;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;
import com.jalrenia.util.Utils;

class WebPageListener implements OnHotspotButtonClickListener {

	final HotspotManager manager;
	final View view;
	final HotspotConfig config;

	WebPageListener(HotspotManager manager, View view, HotspotConfig config) {
		this.manager = manager;
		this.view = view;
		this.config = config;
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {
		DetachCleanupLayout preView = (DetachCleanupLayout) view;
		final HotspotWebView webView = (HotspotWebView) preView.getChildAt(0);
		final View webControlView = preView.getChildAt(1);
		if (isShown) {

			String url = webView.getTag().toString();
			EventLogger.logHtmlEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage + "", url, "EB_FIT", config.getAutoPlay());
			// Blanks the previous page so it is not seen while the new URL loads.
			webView.clearView();

			preView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			if (ReaderActivity.showWebControls)
				webControlView.setVisibility(View.VISIBLE);
			// When offline, the asset base URL lets the page's relative image name resolve inside
			// the app's assets folder.
			if (Utils.isOnline(manager.context))
				webView.loadUrl(url);
			else
				// Offline: show the bundled error image instead
				webView.loadDataWithBaseURL("file:///android_asset/", "<html><img style='width:100%; height:100%' src=\"" + "error_html.jpg" + "\"></html>", "text/html", "utf-8", null);

		} else {
			preView.setVisibility(View.GONE);
			if (ReaderActivity.showWebControls)
				webControlView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			webView.stopLoading();
		}
	}
}
