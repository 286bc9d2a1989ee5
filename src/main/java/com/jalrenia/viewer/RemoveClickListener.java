package com.jalrenia.viewer;

import android.view.View;

/**
 * Click handler that forwards every click to the activity's removeAppData.
 */
class RemoveClickListener implements View.OnClickListener
{
	final InitialDataActivity activity;

	RemoveClickListener(InitialDataActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.removeAppData();
	}
}
