package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the owner's list as its reveal starts.
 */
final class ListRevealAnimationListener implements Animation.AnimationListener
{
	final ListVisibilityToggleListener owner;

	ListRevealAnimationListener(ListVisibilityToggleListener owner)
	{
		this.owner = owner;
	}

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
		owner.listView.setVisibility(View.VISIBLE);
	}
}
