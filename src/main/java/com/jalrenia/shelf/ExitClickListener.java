package com.jalrenia.shelf;

import android.content.DialogInterface;

/**
 * "Exit" of the no-internet dialog: closes the shelf.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
	final ShelfActivity activity;

	ExitClickListener(ShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
