package com.jalrenia.reader;

import android.view.View;
import android.widget.ViewFlipper;

import com.jalrenia.hotspot.DetachCleanupLayout;

/**
 * Passes the click on to the ViewFlipper in ReaderActivity.pager tagged with sourceTag. That view
 * must exist and must be a ViewFlipper.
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
		((ViewFlipper) (ReaderActivity.pager.findViewWithTag(sourceTag))).performClick();
	}
}
