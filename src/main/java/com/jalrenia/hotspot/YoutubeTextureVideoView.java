/*
 * A VideoPlayerView for YouTube sources that adds an overlay with a title, thumbnail, play button,
 * progress view and an error pane with a reload button. initialize builds the overlay and starts a
 * YoutubeVideoInfoTask on the thread pool with the extracted video ID and a VideoInfoBinder for
 * this view. playYoutube hides the button and shows progress. It then plays .mp4 or .3gp sources
 * directly, sends any other source through a YoutubeStreamTask that reports to playerListener, or
 * shows an error when offline. stopVideo puts the overlay back in its idle state.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.reader.HotspotManager;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.util.Utils;

/**
 * Video có link Youtube.
 * 
 */
public class YoutubeTextureVideoView extends VideoPlayerView {

	/**
	 * View chứa ảnh preview
	 */
	ImageView thumbnailView;

	/**
	 * View chứa tựa đề video
	 */
	TextView titleView;

	/**
	 * The error pane.
	 */
	private View errorPane;

	/**
	 * The error text.
	 */
	private TextView errorText;

	/**
	 * The overlay view.
	 */
	View overlayView;

	/**
	 * The play button.
	 */
	private View youtubePlayButton;

	/**
	 * Created with this view when the object is built, and passed to each YoutubeStreamTask.
	 */
	PlayerEventListener playerListener = new PlayerEventHandler(this);

	/**
	 * The progress bar.
	 */
	private View progressView;

	/**
	 * The reader activity hosting this view.
	 */
	private ReaderActivity readerActivity;

	/**
	 * The reload button.
	 */
	private Button reloadButton;

	public YoutubeTextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YoutubeTextureVideoView(Context context, String source, int width,
			int height, boolean controlsVisible) {
		super(context, source, width, height, controlsVisible, "youtube");
		// With no ReaderActivity, playYoutube skips registering this view with the reader.
		this.readerActivity = null;

	}

	public YoutubeTextureVideoView(Context context, String source, int width,
			int height, boolean controlsVisible, boolean repeat, boolean autoPlay) {
		super(context, source, width, height, controlsVisible, "youtube", repeat,
				autoPlay);
		// This constructor needs a ReaderActivity as its context, since the cast fails for any
		// other type.
		this.readerActivity = (ReaderActivity) context;
	}

	/**
	 * Shows the message and hides the progress view; the overlay's other parts keep their current
	 * visibility.
	 */
	final void showError(String error) {
		this.errorPane.setVisibility(View.VISIBLE);
		this.errorText.setText(error);
		this.progressView.setVisibility(View.GONE);
	}

	private void showProgress() {
		this.progressView.setVisibility(View.VISIBLE);
		this.errorPane.setVisibility(View.GONE);
	}

	@Override
	public void initialize(String source, boolean controlsVisible,
			String type) {
		super.initialize(source, controlsVisible, type);
		final VideoInfoBinder binder = new VideoInfoBinder(this);
		new YoutubeVideoInfoTask(getContext(), Utils.extractYoutubeId(source),
				binder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		this.overlayView = this.inflater.inflate(
				LayoutIds.video_youtube_overlay, this, false);
		this.overlayView.setOnTouchListener(HotspotManager.touchListener);
		this.overlayView.setOnClickListener(new NoOpClickListener(this));
		this.titleView = (TextView) this.overlayView
				.findViewById(ViewIds.youtubeTitle);
		this.thumbnailView = (ImageView) this.overlayView
				.findViewById(ViewIds.youtubeThumbnail);
		this.youtubePlayButton = this.overlayView.findViewById(ViewIds.youtubePlay);
		// The play button is one third of the view's layout width.
		this.youtubePlayButton.getLayoutParams().width = getLayoutWidth() / 3;
		this.youtubePlayButton
				.setOnClickListener(new YoutubePlayClickListener(this));
		this.progressView = this.overlayView
				.findViewById(ViewIds.youtubeProgressLoad);
		this.errorPane = this.overlayView.findViewById(ViewIds.youtubeErrorPane);
		this.reloadButton = (Button) this.overlayView
				.findViewById(ViewIds.youtubeReload);
		this.reloadButton.setOnClickListener(new ReloadClickListener(this));
		this.errorText = (TextView) this.overlayView
				.findViewById(ViewIds.youtubeErrorTv);
		addView(this.overlayView);
		prepare();
	}

	/**
	 * Puts the overlay back in its idle state and raises it above the video; it runs at the end of
	 * initialize and after every stopVideo.
	 */
	public void prepare() {
		this.overlayView.setVisibility(VISIBLE);
		this.youtubePlayButton.setVisibility(VISIBLE);
		this.errorPane.setVisibility(GONE);
		this.progressView.setVisibility(GONE);
		this.overlayView.bringToFront();
	}

	public void stopVideo() {
		stop();
		prepare();
	}

	/**
	 * Delegates to stopVideo, so both entry points stop the player and restore the overlay.
	 */
	public void stopPlayback() {
		stopVideo();
	}

	public void playYoutube() {
		this.youtubePlayButton.setVisibility(GONE);
		showProgress();
		if (this.readerActivity != null) {
			// Registers this view with the reader before loading, when a reader was given.
			this.readerActivity.setVideoView(this);
		}
		// Offline, neither path runs and "No Internet Connection" is shown. The play button stays
		// hidden until prepare runs again.
		if (Utils.isOnline(this.context)) {
			// Sources naming an .mp4 or .3gp file play directly. Any other source goes through
			// YoutubeStreamTask first.
			if (!getDataSource().contains(".mp4")
					&& !getDataSource().contains(".3gp")) {
				new YoutubeStreamTask(this.playerListener)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { getDataSource() });
			} else {
				// Direct files hide the overlay at once and play without a lookup.
				this.overlayView.setVisibility(GONE);
				play();
			}
			return;
		}
		showError("No Internet Connection");
	}

}
