/*
 * Toggles a vertically auto-scrolling image hotspot when its flip button changes state. On show,
 * it loads the tag's images into the scroll content once and logs the show as a popup or a normal
 * event. It then keeps owner.secondaryFlipper pointing at the one active popup, reveals the view
 * and starts its auto transition. On hide, it clears the popup marker if this button holds it,
 * hides the view and stops the transition.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrenia.hotspot.AutoScrollView;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.OnHotspotButtonClickListener;
import com.jalrenia.util.EventLogger;

class VerticalScrollListener implements OnHotspotButtonClickListener {
    final HotspotManager owner;
    final View view;
    final boolean popup;
    final HotspotConfig pageInfo;
    VerticalScrollListener(HotspotManager owner, View view, boolean popup, HotspotConfig pageInfo) {
        this.owner = owner;
        this.view = view;
        this.popup = popup;
        this.pageInfo = pageInfo;
    }
    @Override
    public void onButtonClick(FlipHotspotButton v, boolean flipped){
                AutoScrollView sourceView = (AutoScrollView) view;
                String[] mTag = (String[]) sourceView.getTag();
                // The scroll view's first child is the container of image views. Its own first
                // child must be an ImageView, which is checked below to see whether loading has
                // already happened.
                ViewGroup scrollTarget = (ViewGroup) sourceView.getChildAt(0);

                if (flipped) {
                            // A null drawable on the first image means nothing has been loaded
                            // yet. The whole tag array goes to PageImageTask together with the
                            // string "vertical".
                            if (((ImageView) scrollTarget.getChildAt(0)).getDrawable() == null) {
                                PageImageTask task = new PageImageTask(scrollTarget, "vertical");
                                task.execute(mTag);
                            }

                            // Popup hotspots are exclusive. Any other active one is closed by
                            // clicking it, and then this button is recorded as active.
                            if (popup) {
                                EventLogger.logHotspotEventAlt(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_SCRL_V", pageInfo.getAutoPlay());
                                if (owner.secondaryFlipper != null && owner.secondaryFlipper != v) owner.secondaryFlipper.performClick();
                                owner.setSecondaryFlipper(v);
                            }
                            else {
                                EventLogger.logHotspotEvent(ReaderActivity.bookTitle, "" + ReaderActivity.currentPage, mTag[0], "EB_SCRL_V", pageInfo.getAutoPlay());
                            }

                            sourceView.setVisibility(View.VISIBLE);
                            sourceView.startAutoTransition();
                }
                else {
                            if (popup) {
                                // The marker is cleared only if it points here. When a newer popup
                                // closes this one by clicking it, this runs first, and the newer
                                // button is recorded afterwards.
                                if (owner.secondaryFlipper == v) owner.setSecondaryFlipper(null);
                            }

                            sourceView.setVisibility(View.GONE);
                            // Stops the transition that was started on show while the view is
                            // gone.
                            sourceView.stopAutoTransition();
                }


            }

};
