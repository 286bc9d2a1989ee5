/*
 * Sends clicks on the control to the activity's handleBackPress.
 */
package com.jalrenia.reader;

import android.view.View;

class ControlClickListener implements View.OnClickListener
{
	final ReaderActivity activity;

	ControlClickListener(ReaderActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		this.activity.handleBackPress();
	}
}
