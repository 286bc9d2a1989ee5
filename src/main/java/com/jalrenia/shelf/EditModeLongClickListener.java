package com.jalrenia.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a shelf item enters edit mode: every item shakes and downloaded ones show the
 * delete icon.
 */
class EditModeLongClickListener implements AdapterView.OnItemLongClickListener {
	final ShelfActivity activity;

	EditModeLongClickListener(ShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ShelfActivity.animationState = 547;
		activity.applyShakeState(547);
		return true;
	}
}
