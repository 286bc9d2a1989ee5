/*
 * Closes the HtmlFullScreen on every click of the view it is attached to.
 */
package com.jalrenia.reader;

import android.view.View;

class ScreenClickListener implements View.OnClickListener {
    final HtmlFullScreen screen;

    ScreenClickListener(HtmlFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        this.screen.close();
    }
}
