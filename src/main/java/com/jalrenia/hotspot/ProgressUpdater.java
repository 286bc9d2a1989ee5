/*
 * A Runnable that keeps a SeekBar in step with a MediaPlayer's position, posting itself again
 * every 10 ms while the player is playing. start posts the first run on the video view's timeline
 * view; stop clears the flag and removes pending callbacks. Once the player stops playing, the
 * loop ends by itself and running goes back to false.
 */
package com.jalrenia.hotspot;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

class ProgressUpdater implements Runnable {

	final VideoPlayerView videoView;
	boolean running;
	private MediaPlayer player = null;
	private SeekBar seekBar = null;

	public ProgressUpdater(VideoPlayerView videoView, MediaPlayer mp,
			SeekBar seekBar, TextView timeline) {
		super();
		this.videoView = videoView;
		this.running = false;
		this.player = null;
		this.seekBar = null;
		this.player = mp;
		this.seekBar = seekBar;
	}

	/**
	 * Guarded by running, so repeated calls do not queue extra runs.
	 */
	final void start() {
		if (!this.running) {
			this.running = true;
			this.videoView.timeline.postDelayed(this, 10);
		}
	}

	final void stop() {
		this.running = false;
		if (this.videoView.timeline != null) {
			this.videoView.timeline.removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		if (this.running && this.player != null) {
			if (this.seekBar != null) {
				// Progress is the player's position in milliseconds, as returned by
				// getCurrentPosition.
				this.seekBar.setProgress(this.player.getCurrentPosition());
			}
			if (this.player.isPlaying()) {
				this.seekBar.postDelayed(this, 10);
			} else {
				this.running = false;
			}
		}
	}
}
