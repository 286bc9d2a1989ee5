package com.jalrenia.viewer;

/**
 * Forwards extraction progress to the task's publishProgress.
 */
class MagazineDownloadProgressListener implements ProgressListener
{
	final MagazineDownloadTask task;

	MagazineDownloadProgressListener(MagazineDownloadTask task)
	{
		this.task = task;
	}

	@Override
	public void onProgress(int value)
	{
		task.reportProgress(value);
	}
}
