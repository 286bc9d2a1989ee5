package com.jalrenia.viewer;

import android.view.View;

/**
 * Single mode's Update button: opens or downloads the app folder, as the first login does, and
 * refreshes the panels when the download ends.
 */
class UpdateClickListener implements View.OnClickListener, DownloadCallback
{
	final InitialDataActivity activity;

	UpdateClickListener(InitialDataActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ProductLauncher.openOrDownload(activity, activity.appFolderName, activity.appDirectory, this);
	}

	@Override
	public void onDownloadComplete()
	{
		activity.refreshPanels();
	}
}
