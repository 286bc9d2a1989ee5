/*
 * Starts or stops hotspot audio, sharing state with HotspotManager: audioFlipper marks the button
 * holding audio, and the static mediaPlayer is one player shared by all managers. Showing logs the
 * event and hands playback to playAudio.
 */
package com.jalrenia.reader;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.MediaSource;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

class AudioListener implements OnHotspotButtonClickListener {

	final HotspotManager manager;
	final MediaSource player;
	final HotspotConfig config;

	AudioListener(HotspotManager manager, MediaSource player, HotspotConfig config) {
		this.manager = manager;
		this.player = player;
		this.config = config;
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {
		if (manager.audioFlipper != null) {
			// Clicking the other recorded button first lets its own click handling run before this
			// one starts.
			if (manager.audioFlipper != button) {
				manager.audioFlipper.performClick();
			}
		}

		if (isShown) {
			EventLogger.logAudioEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage + "", player.getSource(), config.getAutoPlay());
			manager.playAudio(button, player);

		} else if (HotspotManager.mediaPlayer != null) {
			HotspotManager.mediaPlayer.stop();
			HotspotManager.mediaPlayer.release();
			// The released player is nulled so later checks skip it; audioFlipper is cleared only
			// when a player existed.
			HotspotManager.mediaPlayer = null;
			manager.audioFlipper = null;
		}

	}
}
