/*
 * Refreshes the login activity's panels when the download started by FtpProductListTask completes.
 */
package com.jalrenia.viewer;

class FtpTaskCallback implements DownloadCallback
{
	final FtpProductListTask task;

	FtpTaskCallback(FtpProductListTask task)
	{
		this.task = task;
	}

	@Override
	public void onDownloadComplete()
	{
		task.activity.refreshPanels();
	}
}
