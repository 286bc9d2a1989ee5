/*
 * Shows and plays, or hides and stops, an inline VideoPlayerView for a hotspot button. It tracks
 * the active hotspot in manager.activeHotspot, which it shares with the other video listeners.
 */
package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.hotspot.VideoPlayerView;
import com.jalrenia.util.EventLogger;

class VideoListener implements OnHotspotButtonClickListener {
	final HotspotManager manager;
	final View view;
	final HotspotConfig config;

	VideoListener(HotspotManager manager, View view,HotspotConfig config) {
		this.manager = manager;
		this.view = view;
		this.config = config;
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {

		VideoPlayerView videoView = (VideoPlayerView) view;

		// This runs for show and hide alike, so any other active hotspot is clicked before this
		// one changes state.
		if (manager.activeHotspot != button && manager.activeHotspot != null) {
			manager.activeHotspot.performClick();
		}

		if (isShown) {

			EventLogger.logVideoEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage+"", videoView.getDataSource(), "EB_FIT",config.getAutoPlay());
			manager.setActiveHotspot(button);

			videoView.setVisibility(View.VISIBLE);
			videoView.requestFocus();

			// "load_only" in any case shows the player without starting it; any other value, null
			// included, starts it.
			if (!"load_only".equalsIgnoreCase(config.getAutoPlay()))

				videoView.play();
		} else {
			videoView.setVisibility(View.GONE);
			videoView.stop();
			// This is cleared after the other button's click, so activeHotspot ends null whatever
			// that click set.
			manager.setActiveHotspot(null);
		}
	}

}
