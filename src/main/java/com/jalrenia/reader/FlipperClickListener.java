package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.hotspot.DetachCleanupLayout;

/**
 * Passes the click on to the view in ReaderActivity.pager tagged with sourceTag, the hotspot
 * button. That view must exist.
 */
class FlipperClickListener implements View.OnClickListener {
	final HotspotManager owner;
	final DetachCleanupLayout sourceTag;
	FlipperClickListener(HotspotManager owner, DetachCleanupLayout sourceTag) {
		this.owner = owner;
		this.sourceTag = sourceTag;
	}
	@Override
	public void onClick(final View v) {
		ReaderActivity.pager.findViewWithTag(sourceTag).performClick();
	}
}
