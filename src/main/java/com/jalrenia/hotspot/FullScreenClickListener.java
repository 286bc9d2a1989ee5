/*
 * Hands the inline video over to the VideoFullScreen activity. It pauses playback and the reader's
 * music, then passes the position, caller view ID, source, play state, controls flag and looping
 * flag as intent extras. The result returns to the hosting activity under request code 155.
 */
package com.jalrenia.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.reader.VideoFullScreen;

class FullScreenClickListener implements View.OnClickListener {

	final VideoPlayerView videoView;

	FullScreenClickListener(VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		boolean wasPlaying = this.videoView.mediaPlayer.isPlaying();
		if (wasPlaying) {
			this.videoView.mediaPlayer.pause();
		}
		ReaderActivity.setMusicPaused(true);
		// The video view's context must be an Activity, because startActivityForResult is called
		// on it below.
		final Intent videoIntent = new Intent(this.videoView.context,
				VideoFullScreen.class);
		videoIntent.putExtra("current",
				this.videoView.mediaPlayer.getCurrentPosition());
		videoIntent.putExtra("caller", this.videoView.getId());
		videoIntent.putExtra("source", this.videoView.dataSource);
		if (wasPlaying) {
			// State 1 is sent when the video was playing and 2 when it was not, alongside the
			// saved position.
			videoIntent.putExtra("state", 1);
			this.videoView.mediaPlayer.pause();
		} else {
			videoIntent.putExtra("state", 2);
		}
		videoIntent.putExtra("displayType", 2);
		videoIntent.putExtra("control_show", this.videoView.controlsVisible);
		videoIntent.putExtra("repeat", this.videoView.looping);
		((Activity) this.videoView.context).startActivityForResult(videoIntent,
				155);
	}
}
