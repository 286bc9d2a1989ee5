package com.jalrenia.reader;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrenia.hotspot.HotspotWebView;

/**
 * A hotspot web view whose HTML5 video may go full screen over the reader. ReaderActivity keeps
 * the full-screen view and its callback; exitFullscreen takes the view down again.
 */
public class CustomWebView extends HotspotWebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public void exitFullscreen() {
		if (ReaderActivity.fullScreenView != null && ReaderActivity.fullScreenView.getParent() != null) {
			((ViewGroup) ReaderActivity.fullScreenView.getParent()).removeView(ReaderActivity.fullScreenView);
		}
		if (ReaderActivity.customViewCallback != null) {
			ReaderActivity.customViewCallback.onCustomViewHidden();
		}
		ReaderActivity.fullScreenView = null;
		ReaderActivity.customViewCallback = null;
	}
}
