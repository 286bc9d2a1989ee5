/*
 * Opens the reader with the activity's product folder and issue path, reading both when the post
 * delayed by startReader runs.
 */
package com.jalrenia.viewer;

class OfflineSplashStartRunnable implements Runnable
{
	final OfflineSplashActivity activity;

	OfflineSplashStartRunnable(OfflineSplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ProductLauncher.openReader(this.activity, this.activity.productFolder, this.activity.issuePath);
	}
}
