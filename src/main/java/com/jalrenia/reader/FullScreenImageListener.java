/*
 * Opens a hotspot's images in the ImageFullScreen activity when its button is shown; hiding does
 * nothing here. The view's tag must be a non-empty String[] of image paths, and the first path is
 * logged. In popup mode the manager's secondaryFlipper tracks the popup button: a different
 * recorded button is clicked first, and a launch happens only when this button is not already the
 * recorded one. Both modes send the same config extras and request code 157 and differ only in the
 * popup flag.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

class FullScreenImageListener implements OnHotspotButtonClickListener
{
	final HotspotManager manager; 
	final View view;
	final boolean popup;
	final HotspotConfig config;
	FullScreenImageListener(HotspotManager manager,View view, boolean popup,HotspotConfig config) {
		this.manager=manager;
		this.view=view;
		this.popup=popup;
		this.config=config;
		
	}

	@Override
	public void onButtonClick(FlipHotspotButton button, boolean isShown) {
		if (isShown)
      {
      	String[] path=(String[]) view.getTag();
      	Intent intent;
      	if(popup)
    	  {
      		EventLogger.logImagePopupEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage+"", path[0],"FS",config.getAutoPlay());
      		if(manager.secondaryFlipper!=null && manager.secondaryFlipper!=button)
      			manager.secondaryFlipper.performClick();
      		
      		// This re-reads secondaryFlipper after the click above, so showing the already
      		// recorded button again starts no new activity.
      		if(manager.secondaryFlipper!=button)
      		{
      			manager.setSecondaryFlipper(button);
		        intent=new Intent(manager.context, ImageFullScreen.class) ;
		     	intent.putExtra("path", path);
		     	intent.putExtra("popup", true);
		     	intent.putExtra("flipper", button.getId());
				intent.putExtra("isRepeat", config.isRepeat());
		        intent.putExtra("isTransition", config.isTransition());
		        // Transition, delay and repeat values pass through unchanged from HotspotConfig;
		        // nothing here checks their range.
		        intent.putExtra("transitionDuration", config.getTransitionDuration());
				intent.putExtra("transitionDelay", config.getTransitionDelay());
				intent.putExtra("closeDelay", config.getCloseDelay());
				// A null getShowIndex() shows no index.
				intent.putExtra("isShowIndex", config.getShowIndex() != null && config.getShowIndex().equalsIgnoreCase("yes"));			
	         ((Activity) manager.context).startActivityForResult(intent,157);
      		}
    	  }
    	  else
    	  {
    		  EventLogger.logImageFullScreenEvent(ReaderActivity.bookTitle, ReaderActivity.currentPage+"", path[0],  "FS",config.getAutoPlay());
    		   // Full-screen mode leaves secondaryFlipper untouched and launches on every show.
    		   intent=new Intent(manager.context, ImageFullScreen.class) ;                
   	         intent.putExtra("path", path);
   	         intent.putExtra("popup", false);
   	         intent.putExtra("flipper", button.getId());
   	         intent.putExtra("isRepeat", config.isRepeat());
   	         intent.putExtra("isTransition", config.isTransition());
   	         intent.putExtra("transitionDuration", config.getTransitionDuration());
				intent.putExtra("transitionDelay", config.getTransitionDelay());
				intent.putExtra("closeDelay", config.getCloseDelay());
				intent.putExtra("isShowIndex", config.getShowIndex() != null && config.getShowIndex().equalsIgnoreCase("yes"));		
   	        ((Activity) manager.context).startActivityForResult(intent,157);
    	  }                  
   }	
	}
}
