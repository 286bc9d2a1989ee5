/*
 * Collapses and restores the search bar as the shelf grid scrolls. onScrollStateChanged records
 * the latest scroll state, and onScroll reads it. A finger drag away from the top collapses the
 * bar and slides the shelf to y 0. A state change with the grid back at its top expands the bar
 * and moves the shelf down by the bar's height. searchBarShown stops either animation from running
 * twice in a row.
 */
package com.jalrenia.shelf;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.AbsListView;

class ShelfScrollListener implements AbsListView.OnScrollListener {
	final ShelfActivity activity;
	/**
	 * True while the search bar is expanded; it starts true, so the first animation that can run
	 * is the collapse.
	 */
	boolean searchBarShown;
	int scrollState;

	ShelfScrollListener(ShelfActivity activity) {
		this.activity = activity;
		this.searchBarShown = true;
		this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bar collapses only during a touch drag, and only if the grid is past its first item
		// or that item is not flush with the top, so a drag that stays at the top keeps the bar.
		if (((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && (firstVisibleItem != 0))
				|| ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
						&& (firstVisibleItem == 0) && !activity.isGridAtTop())) {

			if (searchBarShown) {
				// Scaling the bar's height to 0 from a top pivot while fading it and sliding the
				// shelf to y 0 lets the grid take over the bar's space in 200 ms.
				ObjectAnimator pivotY = ObjectAnimator.ofFloat(
						activity.searchView, "pivotY", 0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(
						activity.searchView, "scaleY", 1f, 0f);
				scaleY.setDuration(200);
				ObjectAnimator alpha_search = ObjectAnimator.ofFloat(
						activity.searchView, "alpha", 1f, 0f);
				alpha_search.setDuration(200);

				ObjectAnimator shelf_y = ObjectAnimator.ofFloat(
						activity.shelfView, "y",
						activity.shelfView.getY(), 0);
				shelf_y.setDuration(200);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(alpha_search).with(scaleY).with(pivotY)
						.with(shelf_y);
				animatorSet.start();
				searchBarShown = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Any scroll state change, including settling to idle, expands the bar again once the
		// first item is back at the top of the grid.
		if ((view.getFirstVisiblePosition() == 0) && activity.isGridAtTop()
				&& !searchBarShown) {

			ObjectAnimator pivotY = ObjectAnimator.ofFloat(activity.searchView,
					"pivotY", 0f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(activity.searchView,
					"scaleY", 0f, 1f);
			scaleY.setDuration(200);
			ObjectAnimator alpha_search = ObjectAnimator.ofFloat(
					activity.searchView, "alpha", 0f, 1f);
			alpha_search.setDuration(200);
			ObjectAnimator shelf_pivot = ObjectAnimator.ofFloat(
					activity.shelfView, "pivotY", 0);
			ObjectAnimator shelf_y = ObjectAnimator.ofFloat(activity.shelfView,
					"y", activity.shelfView.getY(),
					activity.searchView.getHeight());
			shelf_y.setDuration(200);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(alpha_search).with(scaleY).with(pivotY)
					.with(shelf_y).with(shelf_pivot);
			animatorSet.start();
			searchBarShown = true;
		}
	}
}
