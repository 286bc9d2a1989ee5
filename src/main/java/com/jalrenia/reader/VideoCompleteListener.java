package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.hotspot.OnViewClickListener;

/**
 * VideoCompleteListener.java
 * VideoComplete callback for video player on secondary pages.
 *
 */

class VideoCompleteListener implements OnViewClickListener {

	final VideoLayoutListener listener;
	
	VideoCompleteListener(VideoLayoutListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onViewClick(View view) {
		// When a non-repeating video completes, the screen closes, with closeOnComplete set first.
		listener.screen.closeOnComplete = true;
		listener.screen.close();		
	}
}
