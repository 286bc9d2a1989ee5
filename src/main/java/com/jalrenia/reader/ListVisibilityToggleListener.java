/*
 * Chooses the direction from the list's current visibility and stores the result in the static
 * ReaderActivity.tocShown, which is set as the animation starts rather than when it ends.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

/**
 * Shows or hides a list with a scale and fade animation.
 */
class ListVisibilityToggleListener implements View.OnClickListener
{
	final ReaderActivity activity;
	final ListView listView;

	ListVisibilityToggleListener(ReaderActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}

	public void onClick(View v)
	{
		// Only INVISIBLE counts as hidden; a GONE list takes the collapse branch.
		if (listView.getVisibility() == View.INVISIBLE)
		{
			// Scales only Y, from 0 to 1 about the top-left corner, so the list unrolls downward;
			// the collapse branch runs the same scale from 1 to 0.
			Animation scaleDown = new ScaleAnimation(1f, 1f, 0f, 1f);
			scaleDown.setDuration(250);
			scaleDown.setAnimationListener(new ListRevealAnimationListener(this));

			// true makes the scale and the fade share one interpolator so they run in step.
			AnimationSet animSet = new AnimationSet(true);

			animSet.addAnimation(scaleDown);

			Animation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(250);
			animSet.addAnimation(fade);

			listView.startAnimation(animSet);
           
			ReaderActivity.tocShown = true;
		}
		else
		{
			Animation scaleUp = new ScaleAnimation(1f, 1f, 1f, 0f);
			scaleUp.setDuration(250);
			scaleUp.setAnimationListener(new ListCollapseAnimationListener(this));

			AnimationSet animSet = new AnimationSet(true);

			animSet.addAnimation(scaleUp);

			Animation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(250);
			animSet.addAnimation(fade);

			listView.startAnimation(animSet);
            
			ReaderActivity.tocShown = false;
		}
	}
}
