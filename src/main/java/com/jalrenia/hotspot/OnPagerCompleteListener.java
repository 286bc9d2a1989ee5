/*
 * Callback fired when paged auto-advance finds no page after the current one.
 */
package com.jalrenia.hotspot;

public interface OnPagerCompleteListener {
	void onComplete();
}
