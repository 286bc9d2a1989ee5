package com.jalrenia.hotspot;

/**
 * Callback for button clicks in a hotspot
 */
public interface OnHotspotButtonClickListener {

	/**
	 * @param view	the button view that was clicked
	 * @param open	whether the hotspot is now open
	 */
	void onButtonClick(FlipHotspotButton view, boolean open);
}
