/*
 * Passes each unpack progress value to MagazineUnpackTask.reportProgress, which publishes it
 * toward the UI thread.
 */
package com.jalrenia.viewer;

class MagazineUnpackProgressListener implements ProgressListener
{
	final MagazineUnpackTask task;

	MagazineUnpackProgressListener(MagazineUnpackTask task)
	{
		this.task = task;
	}

	@Override
	public void onProgress(int value)
	{
		task.reportProgress(value);
	}
}
