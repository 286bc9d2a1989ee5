/*
 * Toggles the video view between play and pause, based on whether its MediaPlayer is playing right
 * now.
 */
package com.jalrenia.hotspot;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

	final VideoPlayerView videoView;

	PlayPauseClickListener(VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		if (this.videoView.mediaPlayer.isPlaying()) {
			this.videoView.pause();
		} else {
			this.videoView.play();
		}
	}

}
