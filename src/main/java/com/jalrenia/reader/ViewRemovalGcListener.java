/*
 * Requests a garbage collection each time a child is removed from the watched ViewGroup; child
 * additions are ignored.
 */
package com.jalrenia.reader;

import android.view.View;
import android.view.ViewGroup;

class ViewRemovalGcListener implements ViewGroup.OnHierarchyChangeListener {
    final ImageFullScreen screen;

    ViewRemovalGcListener(ImageFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        System.gc();
    }
}
