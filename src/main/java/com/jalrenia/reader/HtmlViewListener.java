/*
 * Opens a hotspot's HTML or PDF target when its button is shown; hiding does nothing. The URL
 * comes from the tag of the view, which must be a HotspotTypeFrame with a non-null tag. PDFs go to
 * whatever app handles ACTION_VIEW, and anything else goes to HtmlFullScreen with request code
 * 156.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.HotspotTypeFrame;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

import java.io.File;

class HtmlViewListener implements OnHotspotButtonClickListener {

	final HotspotManager manager;
	final View view;
	final HotspotConfig config;

	HtmlViewListener(HotspotManager manager, View view, HotspotConfig config) {
		this.manager = manager;
		this.view = view;
		this.config = config;
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {
		if (isShown) {

			HotspotTypeFrame frame = (HotspotTypeFrame) view;
			String url = frame.getTag().toString();
			EventLogger.logHtmlEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage + "", url, "FS", config.getAutoPlay());
			// The check is case-sensitive, so "guide.PDF" goes to HtmlFullScreen instead.
			if (url.endsWith(".pdf")) {
				if (url.startsWith("html/")) {
					// Local PDF bundled with the book
					Uri dataUri = Uri.fromFile(new File(manager.basePath + "/" + url));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(dataUri, "application/pdf");
					manager.context.startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					manager.context.startActivity(intent);
				}

			} else {
				Intent intent = new Intent(manager.context, HtmlFullScreen.class);
				intent.putExtra("type", frame.getType());
				// Only frame type 1 registers this button as the main flipper; other types still
				// launch but leave it unchanged.
				if (frame.getType() == 1)
					manager.setMainFlipper(button);
				intent.putExtra("url", url);
				intent.putExtra("flipper", button.getId());
				intent.putExtra("closeDelay", config.getCloseDelay());
				((Activity) manager.context).startActivityForResult(intent, 156);

			}

		}
	}

}
