/*
 * Forwards any click on its view to the activity's attemptLogin, whichever view was clicked.
 */
package com.jalrenia.viewer;

import android.view.View;

class LoginClickListener implements View.OnClickListener
{
	final InitialDataActivity activity;

	LoginClickListener(InitialDataActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.attemptLogin();
	}
}
