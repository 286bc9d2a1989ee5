package com.jalrenia.reader;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalrenia.hotspot.AutoTransitionPager;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

/**
 * Shows or hides a vertical paged hotspot; flipped true means show. The tag must be a String[],
 * and mTag[0] names the hotspot in the logs.
 */
class VerticalBrowseListener implements OnHotspotButtonClickListener {
	final HotspotManager owner;
	final View view;
	final boolean popup;
	final HotspotConfig pageInfo;
	VerticalBrowseListener(HotspotManager owner, View view, boolean popup, HotspotConfig pageInfo) {
		this.owner = owner;
		this.view = view;
		this.popup = popup;
		this.pageInfo = pageInfo;
	}
	@Override
	public void onButtonClick(FlipHotspotButton v, boolean flipped){
		AutoTransitionPager sourceView = (AutoTransitionPager) view;
		String[] mTag = (String[]) sourceView.getTag();
		
		
		if (flipped) {
					// Popup hotspots are exclusive. Another active one is clicked closed before
					// this button is set as active.
					if (popup) {
						EventLogger.logHotspotEventAlt(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_BRWS_V", pageInfo.getAutoPlay());
						if (owner.secondaryFlipper != null && owner.secondaryFlipper != v) owner.secondaryFlipper.performClick();
						owner.setSecondaryFlipper(v);
					}
					else {
						EventLogger.logHotspotEvent(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_BRWS_V", pageInfo.getAutoPlay());
					}

					sourceView.setVisibility(View.VISIBLE);
					sourceView.startAutoTransition();
					
					
					if (sourceView.getVp().getAdapter() == null) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
						TagPagerAdapter adapter = new TagPagerAdapter(owner.context, mTag, params.width, params.height, sourceView.isRepeat());
						sourceView.getVp().setAdapter(adapter);
						// Repeat pagers start at item 1 rather than 0.
						if (sourceView.isRepeat()) sourceView.getVp().setCurrentItem(1, false);
						
						sourceView.getTv().setText("1/" + adapter.getImageCount());
					}
					else {
						TagPagerAdapter adapter = (TagPagerAdapter) sourceView.getVp().getAdapter();
						// The label is 1-based: item 2 shows "3/n", where n is the adapter's image
						// count; with repeat, item 0 is a loop copy and item 1 is the first image.
						int page = sourceView.getVp().getCurrentItem() + (sourceView.isRepeat() ? 0 : 1);
						
						sourceView.getTv().setText(page + "/" + adapter.getImageCount());
					}
				
					
		}
		else {
					// Unlike the other listeners, this clears the active hotspot even when it is
					// not a popup, whenever this button is the active one.
					if (owner.secondaryFlipper == v) owner.setSecondaryFlipper(null);
					
					sourceView.setVisibility(View.GONE);
					sourceView.stopAutoTransition();
		}

	
			
		}
	};
