/*
 * Callback interface with one method that receives the clicked view.
 */
package com.jalrenia.hotspot;

import android.view.View;

public interface OnViewClickListener {
	
	void onViewClick(View view);

}
