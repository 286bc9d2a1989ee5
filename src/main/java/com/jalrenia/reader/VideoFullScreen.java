/*
 * A full-screen video activity whose playback settings arrive as intent extras. onCreate only
 * reads the extras, restores a saved position and adds a VideoLayoutListener to an empty root
 * layout. The player fields are not set anywhere in this class. close returns the position, play
 * state, source, caller, display type, flipper and closeOnComplete as RESULT_OK, then stops and
 * releases any player. A timer tick or the back key closes the activity, and autoCloser, when set,
 * runs only between onResume and onPause.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.jalrenia.hotspot.AutoTransitionTimer;
import com.jalrenia.hotspot.TransitionListener;
import com.jalrenia.hotspot.VideoPlayerView;

public class VideoFullScreen extends Activity implements TransitionListener {
	VideoPlayerView player;
	RelativeLayout root;
	
	VideoPlayerView secondaryPlayer;
	
	int currentPosition = 0;
	String source = "";
	/**
	 * The incoming state extra. close writes 1 for playing and 2 for paused.
	 */
	int state = 0;
	/**
	 * Passed back unchanged in the close result.
	 */
	private int caller = -1;
	
	//display type passed back to the caller
	int displayType = Configuration.ORIENTATION_LANDSCAPE;
	
	String sourceType = "file";
	private int flipper = -1;
	boolean controlShow = false;
	boolean repeat = false;
	
	
	int closeDelay = 0;
	
	boolean closeOnComplete = false;
	
	AutoTransitionTimer autoCloser = null;
	
	/**
	 * Function to close video activity, returning the playback position
	 * and state to the caller.
	 */
	final void close() {
		Intent result = new Intent();
		// The position is read before the player is stopped and released further down; without a
		// player yet, the position it was given goes back.
		result.putExtra("current", player != null ? player.getCurrentPosition() : currentPosition);
		result.putExtra("caller", caller);
		result.putExtra("source", source);
		
				
		// Without a player, the state extra is left out of the result, so the caller's own default
		// applies.
		if (player != null) {
			//1 = playing, 2 = paused
			if (player.isPlaying()) result.putExtra("state", 1);
			else result.putExtra("state", 2);
			
			player.stop();
			player.release();
			
		}
		
		
		result.putExtra("displayType", displayType);
		result.putExtra("flipper", flipper);
		
		result.putExtra("closeOnComplete", closeOnComplete);
		
		setResult(RESULT_OK, result);
        
        finish();
	}


	@Override
	public void onTick(int what) {
		close();
	}
	
	
	@Override
	public void onBackPressed() {
		close();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // After each configuration change, such as rotation, a ScaleLayoutListener holding this
	    // activity is added to the root's tree observer.
	    root.getViewTreeObserver().addOnGlobalLayoutListener(new ScaleLayoutListener(VideoFullScreen.this));
	 }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		currentPosition = i.getIntExtra("current", 0);
		source = i.getStringExtra("source");
		state = i.getIntExtra("state", 0);
		caller = i.getIntExtra("caller", -1);
		displayType = i.getIntExtra("displayType", Configuration.ORIENTATION_LANDSCAPE);
		sourceType = i.getStringExtra("sourceType");
		// A missing sourceType falls back to "file". The source extra is used as given, even if it
		// is null.
		if (sourceType == null) sourceType = "file";
		
		flipper = i.getIntExtra("flipper", -1);
		controlShow = i.getBooleanExtra("control_show", false);
		repeat = i.getBooleanExtra("repeat", false);
		
		closeDelay = i.getIntExtra("closeDelay", 0);
		
		
		// A saved state overrides the intent's position with the one saved in onSaveInstanceState,
		// or with -1 if that key is absent.
		if (savedInstanceState != null) currentPosition = savedInstanceState.getInt("currentTime", -1);
		
		root = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(lp);
		
		// Registered before setContentView, so the listener sees the root's first layout pass.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this));
		setContentView(root);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Stopping here and starting in onResume keeps the close countdown to the time the
	    // activity is in the foreground.
	    if (autoCloser != null) autoCloser.stop();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if (autoCloser != null) autoCloser.start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the live position when a player exists, otherwise the position given at start, so
		// that a recreated activity can restore it in onCreate.
		outState.putInt("currentTime", player != null ? player.getCurrentPosition() : currentPosition);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}

	

}
