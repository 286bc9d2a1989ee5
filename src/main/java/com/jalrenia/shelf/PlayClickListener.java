package com.jalrenia.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a shelf item enters edit mode: every item shakes and downloaded ones show the
 * delete icon.
 */
class PlayClickListener implements AdapterView.OnItemLongClickListener {
	final ShelfActivity activity;

	PlayClickListener(ShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ShelfActivity.animationState = 547;
		activity.applyShakeState(547);
		return true;
	}
}
