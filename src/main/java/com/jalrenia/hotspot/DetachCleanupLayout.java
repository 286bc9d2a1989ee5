package com.jalrenia.hotspot;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A `RelativeLayout` that cleans itself up when it is detached from the
 * hierarchy by removing its children and its drawing cache.
 * 
 */
public class DetachCleanupLayout extends RelativeLayout {

	public DetachCleanupLayout(Context context) {
		super(context);
	}

	/**
	 * Removes all view when removing itself from window
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.removeAllViews();
		// The drawing cache is dropped after the children are removed, so no cached image of them
		// remains.
		this.destroyDrawingCache();
	}
}
