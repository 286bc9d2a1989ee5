/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in.
 */
package com.jalrenia.shelf;

import android.content.DialogInterface;

/**
 * "CLOSE" of a DownloadTask's error dialog.
 */
class DownloadErrorClickListener implements DialogInterface.OnClickListener {
	final DownloadTask task;

	DownloadErrorClickListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
