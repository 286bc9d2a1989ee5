/*
 * Steps the HtmlFullScreen's WebView forward one page when possible, otherwise disables the
 * forward button it was given.
 */
package com.jalrenia.reader;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final View forwardButton;
    final HtmlFullScreen screen;

    ForwardClickListener(HtmlFullScreen screen, View forwardButton) {
        this.screen = screen;
        this.forwardButton = forwardButton;
    }

    @Override
    public void onClick(View view) {
        if (this.screen.webView.canGoForward()) {
            this.screen.webView.goForward();
        } else {
            this.forwardButton.setEnabled(false);
        }

    }
}
