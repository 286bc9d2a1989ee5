/*
 * Plays a path or URL through a MediaPlayer drawn onto a TextureView, with an overlaid control
 * panel holding play, fullscreen and timeline controls. Construction stores sizes and flags and
 * then calls initialize, which inflates the layout, creates the player and wires the listeners.
 * loadSource resets the player and starts asynchronous preparation, and onPrepared then applies
 * any seek or play requested earlier through seekPending and playPending, fits the video, sets up
 * the timeline and starts its updater. The drawing surface arrives separately through the
 * TextureView callbacks. stop clears prepared and sourceLoaded, so the next play or seek reloads
 * the stored source.
 */
package com.jalrenia.hotspot;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalrenia.LayoutIds;
import com.jalrenia.ResourceIds;
import com.jalrenia.ViewIds;
import com.jalrenia.util.Utils;

import java.io.IOException;

public class VideoPlayerView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

    protected Context context;
    protected LayoutInflater inflater;
    MediaPlayer mediaPlayer;
    /**
     * Read only by initialize to choose the panel's starting visibility; later toggling goes by
     * the panel's actual visibility.
     */
    boolean controlsVisible = true;
    boolean looping = false;
    /**
     * Kept across loads, so loadSource(null) reuses the last source.
     */
    String dataSource;
    ViewGroup controlPanel;
    SeekBar timeline;
    /**
     * Buffered position in milliseconds, derived from the buffering percent.
     */
    int bufferedPosition = 0;
    private TextureView textureView;
    private Surface surface;
    private ImageButton playButton;
    private ImageButton fullscreenButton;
    private View noInternetView;
    private ProgressBar videoProgress;
    private ProgressUpdater timelineUpdater;
    /**
     * Replaced by the real duration in onPrepared; the completion check compares against this
     * field.
     */
    private int videoDuration = -88;
    /**
     * Set by loadSource and cleared by stop; play and seekTo load the stored source lazily while
     * it is false.
     */
    private boolean sourceLoaded = false;
    /**
     * A play requested before preparation finished; onPrepared retries it.
     */
    private boolean playPending = false;
    private boolean prepared = false;
    private boolean autoPlay = false;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private String sourceType = "";
    private boolean compactControls = false;
    private boolean fullscreen = false;
    /**
     * A seek requested before preparation, replayed in onPrepared with pendingSeekPosition.
     */
    private boolean seekPending = false;
    private int pendingSeekPosition = 0;
    private OnViewClickListener onVideoCompleteListener = null;
    /**
     * Both animators are built on first use and restarted on each later call.
     */
    private AnimatorSet showAnimator = null;
    private AnimatorSet hideAnimator = null;

    /**
     * Only stores the context: initialize must be called before play, seekTo or any control
     * method, since it creates the views and the MediaPlayer.
     */
    public VideoPlayerView(Context context, AttributeSet props) {
        super(context, props);
        this.context = context;
    }

    public VideoPlayerView(Context context, String source, int width, int height, boolean showControls, String type) {
        super(context);
        this.context = context;

        // Sizes and flags must be set before initialize, which sizes the control panel from
        // layoutHeight.
        this.layoutWidth = width;
        this.layoutHeight = height;
        // The showControls argument decides whether the control panel starts visible.
        // compactControls stays false in this constructor.
        this.controlsVisible = showControls;
        this.compactControls = false;
        this.looping = false;

        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        initialize(source, showControls, type);
    }

    public VideoPlayerView(Context context, String source, int width, int height, boolean showControls, String type, boolean isRepeat, boolean autoPlay) {
        super(context);
        this.context = context;

        this.layoutWidth = width;
        this.layoutHeight = height;
        this.controlsVisible = showControls;
        this.compactControls = false;
        this.looping = isRepeat;
        this.autoPlay = autoPlay;

        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        initialize(source, showControls, type);
    }

    public VideoPlayerView(Context context, String source, int width, int height, boolean showControls, String type, boolean isRepeat, boolean autoPlay, boolean compactControls) {
        super(context);
        this.context = context;

        this.layoutWidth = width;
        this.layoutHeight = height;
        this.controlsVisible = showControls;
        this.compactControls = compactControls;
        this.looping = isRepeat;
        this.autoPlay = autoPlay;

        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        initialize(source, showControls, type);
    }

    public void play() {
        // Lazily prepares the stored source on the first play.
        if (!sourceLoaded) {
            loadSource(null);
        }

        // An offline "url" source only shows the no-internet view and neither starts nor pends
        // playback.
        if (sourceType != null && sourceType.equals("url") && !Utils.isOnline(context)) {
            noInternetView.setVisibility(View.VISIBLE);
        } else {
            noInternetView.setVisibility(View.GONE);
            if (isPrepared()) {
                playButton.setImageResource(android.R.drawable.ic_media_pause);
                mediaPlayer.start();
                timelineUpdater.start();
            } else {
                // onPrepared calls play again once preparation ends, provided the view is visible
                // then.
                playPending = true;
            }

        }
    }

    /**
     * Before preparation, the position is remembered and applied in onPrepared. A loaded source is
     * already preparing; otherwise the stored one is loaded.
     */
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        } else {
            seekPending = true;
            pendingSeekPosition = position;
            if (!sourceLoaded) {
                loadSource(null);
            }
        }
    }

    /**
     * Unlike setLayoutWidth and setLayoutHeight, this also applies the new layout params and
     * refits the video.
     */
    public void setDimensions(int width, int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        this.updateVideoSize();
    }

    public void loadSource(String source) {
        // Set before the checks below, so play and seekTo won't call this again until stop clears
        // the flag.
        sourceLoaded = true;
        // The spinner stays up until onPrepared or a buffering-end event hides it.
        showLoading();

        if (source != null) {
            dataSource = source;
        }

        if (dataSource != null && mediaPlayer != null) {
            try {
                // reset returns the player to idle, which setDataSource requires when a source was
                // set before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dataSource);
                // The surface is null until the TextureView reports it; onSurfaceTextureAvailable
                // attaches it then.
                mediaPlayer.setSurface(surface);
                // Returns at once; completion is reported through onPrepared.
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void initialize(String source, boolean showControls, String type) {
        dataSource = source;
        sourceType = type;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout's views directly under this view.
        inflater.inflate(LayoutIds.video_player, this);

        textureView = (TextureView) findViewById(ViewIds.textureView);
        textureView.setKeepScreenOn(true);
        // The surface arrives asynchronously through the SurfaceTextureListener callbacks.
        textureView.setSurfaceTextureListener(this);
        mediaPlayer = new MediaPlayer();

        noInternetView = findViewById(ViewIds.noInternet);
        videoProgress = (ProgressBar) findViewById(ViewIds.videoProgress);

        controlPanel = (ViewGroup) findViewById(ViewIds.controlPanel);
        int height = 0;
        // For MATCH_PARENT, height stays 0, the panel keeps its layout height and the thumb is left
        // unscaled.
        if (layoutHeight != LayoutParams.MATCH_PARENT) {
            if (compactControls) {
                // Integer division on layoutHeight: for example, if dpToPixels gives 140 and
                // layoutHeight is 600, min(140, 120) = 120. A WRAP_CONTENT height of -2 gives -2 /
                // 5 = 0.
                height = (int) Math.min(Utils.dpToPixels(70.0F, context), layoutHeight / 5);
            } else {
                height = (int) Math.min(Utils.dpToPixels(50.0F, context), layoutHeight / 5);
            }
            controlPanel.getLayoutParams().height = height;
        }

        if (controlsVisible == true) {
            controlPanel.setVisibility(View.VISIBLE);
        } else {
            controlPanel.setVisibility(View.GONE);
        }

        playButton = (ImageButton) findViewById(ViewIds.play);
        playButton.setOnClickListener(playClickListener);

        fullscreenButton = (ImageButton) findViewById(ViewIds.fullscreen);
        // Compact controls drop the fullscreen button entirely.
        if (!compactControls) {
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        } else {
            fullscreenButton.setVisibility(View.GONE);
        }

        timeline = (SeekBar) findViewById(ViewIds.timeline);

        if (height != 0) {
            // Makes the thumb a square the panel's height, capped at the bitmap's own height so it
            // is never enlarged; a 120 px panel with a 96 px bitmap gives a 96x96 thumb.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(ResourceIds.scrubber_control_normal_holo)).getBitmap();
            height = Math.min(height, bitmap.getHeight());
            Bitmap result = Bitmap.createScaledBitmap(bitmap, height, height, true);
            Drawable drawable = new BitmapDrawable(getResources(), result);
            // The drawable is given bounds from its intrinsic size so the SeekBar can lay it out.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            timeline.setThumb(drawable);
        }

        // Half the thumb's size on each side keeps the thumb inside the bar at both ends; with
        // height 0 there is no padding.
        timeline.setPadding(height / 2, 0, height / 2, 0);
        timeline.setOnSeekBarChangeListener(new TimelineSeekListener(this));

        hideLoading();
        // Started by play and onPrepared, stopped by pause, stop and detach.
        timelineUpdater = new ProgressUpdater(this, mediaPlayer, timeline, null);

        this.setOnClickListener(rootClickListener);
    }

    public void pause() {
        // Null checks are needed because onDetachedFromWindow nulls these fields.
        if (playButton != null) {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
        if (timelineUpdater != null) {
            timelineUpdater.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (playButton != null) {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
        if (timelineUpdater != null) {
            timelineUpdater.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Back to idle, so the reload triggered by the cleared flags can set the data source
            // again.
            mediaPlayer.reset();
        }
        prepared = false;
        sourceLoaded = false;
    }

    public void startPreparing() {
        if (mediaPlayer != null) {
            // Only valid while the player holds a data source and is not already preparing or
            // prepared.
            mediaPlayer.prepareAsync();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // After release this MediaPlayer cannot be used again.
            mediaPlayer.release();
        }
    }

    /**
     * Synchronized with setPrepared so both read and write the flag under the view's lock.
     */
    public synchronized boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public Bitmap getBitmap() {
        return textureView.getBitmap();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public OnViewClickListener getOnVideoCompleteListener() {
        return onVideoCompleteListener;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void showLoading() {
        videoProgress.setVisibility(View.VISIBLE);
        // Brought to front so the spinner draws over the video and the panel.
        videoProgress.bringToFront();
    }

    public void hideLoading() {
        videoProgress.setVisibility(View.GONE);
    }

    public void updateVideoSize() {
        // Fits the video inside the layout box, keeping its aspect ratio.
        float widthRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();

        RelativeLayout.LayoutParams surfaceViewLayoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();

        // Example: a 1920x1080 video (ratio 1.78) in an 800x800 box is wider, giving 800x450; in a
        // 1600x600 box (ratio 2.67) it gives 1066x600.
        if (widthRatio > (float) layoutWidth / layoutHeight) {
            surfaceViewLayoutParams.width = layoutWidth;
            surfaceViewLayoutParams.height = (int) (layoutWidth / widthRatio);
        } else {
            surfaceViewLayoutParams.width = (int) (layoutHeight * widthRatio);
            surfaceViewLayoutParams.height = layoutHeight;
        }

        textureView.setLayoutParams(surfaceViewLayoutParams);
    }

    public void showControls() {
        controlPanel.setPivotY(controlPanel.getHeight());

        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            // Fades alpha from 0 to 1 over 200 ms.
            showAnimator.play(ObjectAnimator.ofFloat(controlPanel, View.ALPHA, 0, 1));
            showAnimator.addListener(new ShowAnimationListener(this));
            showAnimator.setDuration(200);
        }

        showAnimator.start();
    }

    public void hideControls() {
        controlPanel.setPivotY(controlPanel.getHeight());

        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            hideAnimator.play(ObjectAnimator.ofFloat(controlPanel, View.ALPHA, 1, 0));
            // At the end of the fade this listener sets the panel to GONE, so the next tap takes
            // the show branch in RootClickListener.
            hideAnimator.addListener(new ControlsHideListener(this));
            hideAnimator.setDuration(200);
        }

        hideAnimator.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Float division keeps small percents from truncating to 0; for example, 40% of 120000 ms
        // gives 48000.
        bufferedPosition = (int) ((float) percent / 100 * mp.getDuration());
        if (timeline != null) {
            timeline.setSecondaryProgress(bufferedPosition);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp.isPlaying() == true) {
            pause();
        }

        if (isPrepared() && onVideoCompleteListener != null) {
            // Fires the listener only when the position is within 100 ms of the duration recorded
            // in onPrepared; for example, 59950 against 60000 differs by 50 and fires.
            if (Math.abs(mp.getCurrentPosition() - videoDuration) <= 100) {
                onVideoCompleteListener.onViewClick(this);
            }
        }

        if (playButton != null) {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (textureView != null) {
            textureView.destroyDrawingCache();
        }
        if (timelineUpdater != null) {
            timelineUpdater.stop();
        }

        // pause and stop check for null because of these resets.
        mediaPlayer = null;
        textureView = null;
        surface = null;
        playButton = null;
        timeline = null;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading();
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoading();
                break;
        }
        // false reports the info event as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set first so the play call below sees isPrepared true and starts playback instead of
        // pending again.
        setPrepared(true);

        if (seekPending) {
            // The stored seek is applied before any pending play starts.
            mediaPlayer.seekTo(pendingSeekPosition);
            seekPending = false;
        }

        if (playPending) {
            // If the view is not VISIBLE, playPending stays true.
            if (getVisibility() == View.VISIBLE) {
                play();
                playPending = false;
            }
        }
        updateVideoSize();

        // The max is the duration in milliseconds, so timeline progress equals the playback
        // position.
        timeline.setMax(mp.getDuration());
        videoDuration = mp.getDuration();
        timelineUpdater.start();
        hideLoading();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        // loadSource also sets the surface, so whichever runs later attaches it.
        mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture; the Surface made from it
        // is released here.
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public void setOnVideoCompleteListener(OnViewClickListener onVideoCompleteListener) {
        this.onVideoCompleteListener = onVideoCompleteListener;
    }

    public synchronized void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Applied through setLooping on the next loadSource.
     */
    public void setRepeat(boolean looping) {
        this.looping = looping;
    }

    /**
     * Field initializers run before each constructor's body, so these listeners exist when
     * initialize attaches them.
     */
    OnClickListener rootClickListener = new RootClickListener(this);
    OnClickListener playClickListener = new PlayPauseClickListener(this);
    OnClickListener fullscreenClickListener = new FullScreenClickListener(this);
}
