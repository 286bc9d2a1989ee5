/*
 * Handles visibility around an animation: the bookmark list goes GONE as it starts, and
 * controlSwitcher stays drawn until it ends.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;

final class HideListAnimationListener implements Animation.AnimationListener
{
	public void onAnimationEnd(Animation anim)
	{
		
		ReaderActivity.controlSwitcher.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation anim)
	{
		// Intentionally empty
	}

	public void onAnimationStart(Animation anim)
	{
		
		ReaderActivity.bookmarkList.setVisibility(View.GONE);
	}
}
