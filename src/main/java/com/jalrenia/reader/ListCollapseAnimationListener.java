package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the owner's list once its collapse ends; INVISIBLE is its hidden state.
 */
final class ListCollapseAnimationListener implements Animation.AnimationListener
{
	final ListVisibilityToggleListener owner;

	ListCollapseAnimationListener(ListVisibilityToggleListener owner)
	{
		this.owner = owner;
	}

	public void onAnimationEnd(Animation anim)
	{
		owner.listView.setVisibility(View.INVISIBLE);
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
