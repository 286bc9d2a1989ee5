/*
 * Shows or hides a YoutubeTextureVideoView for a hotspot button. It shares manager.activeHotspot
 * with the other video listeners, so another active button is clicked before this one changes
 * state.
 */
package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.hotspot.YoutubeTextureVideoView;
import com.jalrenia.util.EventLogger;

class YoutubeListener implements OnHotspotButtonClickListener {
	final HotspotManager manager;
	final View view;
	final HotspotConfig config;

	YoutubeListener(HotspotManager manager, View view, HotspotConfig config) {
		this.manager = manager;
		this.view = view;
		this.config = config;
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {

		YoutubeTextureVideoView youtubeVideoView = (YoutubeTextureVideoView) view;

		if (manager.activeHotspot != button && manager.activeHotspot != null) {
			manager.activeHotspot.performClick();
		}
		if (isShown) {
			// Unlike the other video listeners, this logs the YouTube event without the autoPlay
			// value.
			EventLogger.logYoutubeEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage+"", youtubeVideoView.getDataSource(), "FS");
			manager.setActiveHotspot(button);
			youtubeVideoView.setVisibility(View.VISIBLE);
			youtubeVideoView.requestFocus();
			// Prepare runs on every show. Playback starts only when autoPlay equals "YES" in any
			// case; a null autoPlay does not start it.
			youtubeVideoView.prepare();
			if ("YES".equalsIgnoreCase(config.getAutoPlay()))

				youtubeVideoView.playYoutube();

		} else {

			youtubeVideoView.setVisibility(View.GONE);
			// Hiding stops playback and clears activeHotspot, even when a different button was
			// active before this click.
			youtubeVideoView.stop();
			manager.setActiveHotspot(null);
		}
	}
}
