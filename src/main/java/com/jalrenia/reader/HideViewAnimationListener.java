/*
 * Makes lowerButtons INVISIBLE only once the animation ends, so the buttons stay drawn while it
 * runs.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener
{
	public void onAnimationEnd(Animation anim)
	{
		ReaderActivity.lowerButtons.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation anim)
	{
		// Intentionally empty
	}

	public void onAnimationStart(Animation anim)
	{
		// Intentionally empty
	}
}
