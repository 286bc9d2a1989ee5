/*
 * Plain ImageView subclass that adds nothing beyond the context constructor.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.widget.ImageView;

public class HotspotImageView extends ImageView {

	public HotspotImageView(Context ctx) {
		super(ctx);
	}

}
