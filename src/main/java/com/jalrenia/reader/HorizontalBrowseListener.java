package com.jalrenia.reader;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.hotspot.PagedHotspotLayout;
import com.jalrenia.util.EventLogger;

/**
 * Shows or hides a horizontal paged hotspot; flipped true means show. The tag must be a String[],
 * with mTag[0] used as the name in the logs.
 */
class HorizontalBrowseListener implements OnHotspotButtonClickListener {
	final HotspotManager owner;
	final View view;
	final boolean popup;
	final HotspotConfig pageInfo;
	HorizontalBrowseListener(HotspotManager owner, View view, boolean popup, HotspotConfig pageInfo) {
		this.owner = owner;
		this.view = view;
		this.popup = popup;
		this.pageInfo = pageInfo;
	}
	@Override
	public void onButtonClick(FlipHotspotButton v, boolean flipped){
		PagedHotspotLayout sourceView = (PagedHotspotLayout) view;
		String[] mTag = (String[]) sourceView.getTag();
		
		
		if (flipped) {
					// For a popup, only one hotspot stays active. A different active one is
					// clicked shut first, and this button then becomes active.
					if (popup) {
						EventLogger.logHotspotEventAlt(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_BRWS_H", pageInfo.getAutoPlay());
						if (owner.secondaryFlipper != null && owner.secondaryFlipper != v) owner.secondaryFlipper.performClick();
						owner.setSecondaryFlipper(v);
					}
					else {
						EventLogger.logHotspotEvent(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_BRWS_H", pageInfo.getAutoPlay());
					}
					
					sourceView.setVisibility(View.VISIBLE);
					sourceView.startAutoTransition();
					
					//create the adapter on first display, sized to the view's layout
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
					if (popup) {
						// The active hotspot is cleared only when it is this button.
						if (owner.secondaryFlipper == v) owner.setSecondaryFlipper(null);
					}
					
					sourceView.setVisibility(View.GONE);
					sourceView.stopAutoTransition();
		}

	
			
		}
	};
