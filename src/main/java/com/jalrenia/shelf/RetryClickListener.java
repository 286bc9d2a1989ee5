package com.jalrenia.shelf;

import android.content.DialogInterface;

/**
 * "Retry" of the no-internet dialog: loads the shelf again.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
	final ShelfActivity activity;

	RetryClickListener(ShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.refreshShelf();
	}
}
