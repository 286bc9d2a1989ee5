package com.jalrenia.reader;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

/**
 * Hides the contents list once its collapse ends; INVISIBLE is its hidden state.
 */
final class TocCloseAnimationListener implements Animation.AnimationListener
{
	final ListView listView;

	TocCloseAnimationListener(ListView listView)
	{
		this.listView = listView;
	}

	public void onAnimationEnd(Animation anim)
	{
		listView.setVisibility(View.INVISIBLE);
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
