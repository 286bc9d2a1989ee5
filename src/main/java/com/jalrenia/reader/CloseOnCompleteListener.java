package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.hotspot.OnViewClickListener;

/**
 * Video-complete callback of the full-screen video player: closes the screen.
 */

class CloseOnCompleteListener implements OnViewClickListener {

	final VideoLayoutListener listener;
	
	CloseOnCompleteListener(VideoLayoutListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onViewClick(View view) {
		// When a non-repeating video completes, the screen closes, with closeOnComplete set first.
		listener.screen.closeOnComplete = true;
		listener.screen.close();		
	}
}
