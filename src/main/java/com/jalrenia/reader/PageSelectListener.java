/*
 * A hotspot listener that jumps the reader to the page number parsed from its ParsedIntHolder,
 * after logging the jump from the current page. It ignores whether the button is flipped, so every
 * click jumps.
 */
package com.jalrenia.reader;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.hotspot.ParsedIntHolder;
import com.jalrenia.util.EventLogger;

class PageSelectListener implements OnHotspotButtonClickListener {
	final HotspotManager owner;
	final ParsedIntHolder sourceView;
	PageSelectListener(HotspotManager owner, ParsedIntHolder sourceView) {
		this.owner = owner;
		this.sourceView = sourceView;
	}
	
	@Override
	public void onButtonClick(FlipHotspotButton v, boolean flipped){
		
		int selectedPage = sourceView.parseValue();
		EventLogger.logPageJump(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, "" + selectedPage);
		
		ReaderActivity.goToPage(selectedPage, new boolean[]{true});
	}
}
