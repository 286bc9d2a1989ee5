package com.jalrenia.viewer;

import android.view.View;

/**
 * Click handler that forwards every click to the activity's prepareAppData.
 */
class InitialDataSecondaryClickListener implements View.OnClickListener
{
	final InitialDataActivity activity;

	InitialDataSecondaryClickListener(InitialDataActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.prepareAppData();
	}
}
