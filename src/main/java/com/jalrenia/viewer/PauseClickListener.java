/*
 * Pauses a file download by saving the remaining list for resuming, cancelling the task, closing
 * the dialog and notifying the callback.
 */
package com.jalrenia.viewer;

import android.view.View;

import com.jalrenia.util.DownloadPrefs;

class PauseClickListener implements View.OnClickListener {
	
	final FileDownloadTask task;
	
	PauseClickListener(FileDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		DownloadPrefs.saveDownloadList(task.parent.context, task.parent.magazineName, task.pendingFiles);
    	task.cancel(true);
    	task.parent.downloadDialog.dismiss();
    	task.parent.callback.onDownloadComplete();
	}
}
