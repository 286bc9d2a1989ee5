/*
 * Sends the hotspot's email action on each click, whether the button is being shown or hidden,
 * after logging the recipient; the message fields come from the ActionHotspot given at
 * construction and go to manager.sendEmail.
 */
package com.jalrenia.reader;

import com.jalrenia.hotspot.ActionHotspot;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

class HotspotActionListener implements OnHotspotButtonClickListener {
	
	final HotspotManager manager;
	final ActionHotspot action;
	HotspotActionListener(HotspotManager manager,ActionHotspot action) {
		this.manager=manager;
		this.action=action;
	}
	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {
		EventLogger.logEmailEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage+"", action.getRecipient());	
       manager.sendEmail(action.getRecipient(), action.getSubject(), action.getBody(), action.getAttachment());
       
	}
     
	 
}
