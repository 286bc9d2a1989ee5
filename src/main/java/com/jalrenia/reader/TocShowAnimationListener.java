package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the top control switcher as its slide-in starts.
 */
final class TocShowAnimationListener implements Animation.AnimationListener
{
	public void onAnimationEnd(Animation anim)
	{
		// Intentionally empty
	}

	public void onAnimationRepeat(Animation anim)
	{
		// Intentionally empty
	}

	public void onAnimationStart(Animation anim)
	{
		ReaderActivity.controlSwitcher.setVisibility(View.VISIBLE);
	}
}
