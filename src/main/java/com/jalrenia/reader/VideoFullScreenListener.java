/*
 * Plays a hotspot's video in the VideoFullScreen activity when its button is shown; hiding does
 * nothing here. It shares manager.activeHotspot with the inline video and YouTube listeners: it
 * clicks any other active button, records this one, then launches with request code 155.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.HotspotFrame;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

class VideoFullScreenListener implements OnHotspotButtonClickListener {
	final HotspotManager manager;
	final View view;
	
	final HotspotConfig config;

	VideoFullScreenListener(HotspotManager manager, View view,HotspotConfig config) {
		this.manager = manager;
		this.view = view;
		this.config = config;
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {

		if (isShown) {

			HotspotFrame frame = (HotspotFrame) view;
			String source = frame.getSource();
			EventLogger.logVideoEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage+"", source, "FS",config.getAutoPlay());

			if (manager.activeHotspot != button && manager.activeHotspot != null) {
				manager.activeHotspot.performClick();
			}
			manager.setActiveHotspot(button);

			Intent it = new Intent(manager.context, VideoFullScreen.class);
			// Most playback options come from the HotspotFrame, not the config: closeDelay, repeat
			// and control visibility use the frame's values, and only autoPlay is read from
			// config.
			it.putExtra("current", 0);
			it.putExtra("caller", frame.getId());
			it.putExtra("source", source);
			// "load_only" opens the video without starting playback
			if ("load_only".equalsIgnoreCase(config.getAutoPlay()))
				it.putExtra("state", 2);

			else
				it.putExtra("state", 1);

			it.putExtra("displayType", 1);
			it.putExtra("sourceType", frame.getUriType());
			it.putExtra("control_show", frame.isCtrlShow());
			it.putExtra("repeat", frame.isRepeat());
			it.putExtra("closeDelay", frame.getCloseDelay());
			it.putExtra("flipper", button.getId());

			// If VideoFullScreen is already in the task, the activities above it are closed.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			((Activity) manager.context).startActivityForResult(it, 155);
		}
	}
}
