/*
 * Clicks the owner's audio flipper when playback completes, so the flipper's own click handling
 * responds.
 */
package com.jalrenia.reader;

import android.media.MediaPlayer;

class CompletionClickListener implements MediaPlayer.OnCompletionListener {
	final HotspotManager owner;
	CompletionClickListener(HotspotManager owner) {
		this.owner = owner;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.audioFlipper.performClick();
	}
}
