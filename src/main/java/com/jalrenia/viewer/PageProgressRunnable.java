/*
 * Carries one progress value from parseConfig's background thread to the UI thread through the
 * issue task's handler.
 */
package com.jalrenia.viewer;

class PageProgressRunnable implements Runnable {
	final IssueDownloadTask owner;
	final int progress;

	PageProgressRunnable(IssueDownloadTask task, int progress) {
		this.owner = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		owner.setDownloadPercent(progress);
	}
}
