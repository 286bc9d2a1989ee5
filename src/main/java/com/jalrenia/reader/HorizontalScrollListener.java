/*
 * Toggles a horizontally auto-scrolling image hotspot when its flip button changes state. On show,
 * it loads the tag's images into the scroll content if the first image has no drawable, then logs
 * the event. It keeps owner.secondaryFlipper pointing at the one active popup, makes the view
 * visible and starts its auto transition. On hide, it drops the popup marker if this button holds
 * it, hides the view and stops the transition.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrenia.hotspot.HorizontalAutoScrollView;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

class HorizontalScrollListener implements OnHotspotButtonClickListener {
    final HotspotManager owner;
    final View view;
    final boolean popup;
    final HotspotConfig pageInfo;
    HorizontalScrollListener(HotspotManager owner, View view, boolean popup, HotspotConfig pageInfo) {
        this.owner = owner;
        this.view = view;
        this.popup = popup;
        this.pageInfo = pageInfo;
    }
    @Override
    public void onButtonClick(FlipHotspotButton v, boolean flipped){
        HorizontalAutoScrollView sourceView = (HorizontalAutoScrollView) view;
        String[] mTag = (String[]) sourceView.getTag();
        // The scroll view's first child holds the image views, and its own first child must be an
        // ImageView for the load check below.
        ViewGroup scrollTarget = (ViewGroup) sourceView.getChildAt(0);

        if (flipped) {
                    // An empty first image is taken to mean nothing is loaded yet, so the task
                    // normally runs only on the first show. The whole tag array goes to
                    // PageImageTask together with the string "horizontal".
                    if (((ImageView) scrollTarget.getChildAt(0)).getDrawable() == null) {
                        PageImageTask task = new PageImageTask(scrollTarget, "horizontal");
                        task.execute(mTag);
                    }

                    // For a popup, only one hotspot is active at a time. A different active
                    // hotspot is clicked to close it before this one takes its place.
                    if (popup) {
                        EventLogger.logHotspotEventAlt(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_SCRL_H", pageInfo.getAutoPlay());
                        if (owner.secondaryFlipper != null && owner.secondaryFlipper != v) owner.secondaryFlipper.performClick();
                        owner.setSecondaryFlipper(v);
                    }
                    else {
                        EventLogger.logHotspotEvent(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_SCRL_H", pageInfo.getAutoPlay());
                    }

                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.startAutoTransition();
        }
        else {
                    if (popup) {
                        // The marker is cleared only when it points at this button. When a newer
                        // popup clicks this one shut, this clears the marker just before the newer
                        // button is set.
                        if (owner.secondaryFlipper == v) owner.setSecondaryFlipper(null);
                    }

                    sourceView.setVisibility(View.GONE);
                    // Stops the transition that was started on show, so it does not keep running
                    // while the view is gone.
                    sourceView.stopAutoTransition();
        }


     }
    };
