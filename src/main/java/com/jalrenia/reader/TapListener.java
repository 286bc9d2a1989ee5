/*
 * Callback that PanZoomGestureListener fires on each confirmed single tap.
 */
package com.jalrenia.reader;

public interface TapListener {
    public void onTap();
}
