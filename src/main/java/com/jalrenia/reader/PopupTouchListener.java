/*
 * Touch interceptor for a FloatingPopup's window; events other than outside touches return false
 * so the window dispatches them to its content as usual.
 */
package com.jalrenia.reader;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final FloatingPopup popup;

    PopupTouchListener(FloatingPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled;
        // A touch outside the popup dismisses it and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.popup.popupWindow.dismiss();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
