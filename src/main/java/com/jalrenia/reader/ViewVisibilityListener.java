/*
 * Shows or hides a RelativeLayout when its hotspot button toggles. The layout's tag holds a
 * TransitionViewPager whose own tag holds the image paths. Showing logs an image event, then
 * starts the pager's auto transition and makes the layout visible; hiding stops the transition and
 * sets it GONE.
 */
package com.jalrenia.reader;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.hotspot.TransitionViewPager;
import com.jalrenia.util.EventLogger;

class ViewVisibilityListener implements OnHotspotButtonClickListener {
    final View view;
    final HotspotConfig pageModel;
    final HotspotManager owner;

    ViewVisibilityListener(HotspotManager owner, View view, HotspotConfig pageModel) {
        this.owner = owner;
        this.view = view;
        this.pageModel = pageModel;
    }

    @Override
    public void onButtonClick(FlipHotspotButton button, boolean visible) {

        RelativeLayout layout = (RelativeLayout) this.view;

        TransitionViewPager pager = (TransitionViewPager) layout.getTag();
        // images must hold at least one path, since images[0] is logged on every show.
        String[] images = (String[]) pager.getTag();
        if (visible) {
            EventLogger.logImageEvent(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, images[0], pageModel.getAutoPlay());

            // The adapter is built on the first show only, sized from the layout's params; later
            // shows reuse it.
            if (pager.getAdapter() == null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.view.getLayoutParams();

                pager.setAdapter(
                        new ImagePagerAdapter(owner.context,
                                images,
                                layoutParams.width,
                                layoutParams.height,
                                pager
                        )
                );
            }

            pager.startAutoTransition();
            layout.setVisibility(View.VISIBLE);
        } else {
            pager.stopAutoTransition();
            layout.setVisibility(View.GONE);
        }

    }
}
