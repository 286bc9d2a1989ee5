package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the lower bar as its slide-in starts. A bar left GONE (no thumbnails) stays hidden.
 */
final class LowerShowAnimationListener implements Animation.AnimationListener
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
		if (ReaderActivity.lowerButtons.getVisibility() != View.GONE)
			ReaderActivity.lowerButtons.setVisibility(View.VISIBLE);
	}
}
