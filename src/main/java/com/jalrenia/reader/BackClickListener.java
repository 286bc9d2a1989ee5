/*
 * Steps the HtmlFullScreen's WebView back one page when it has history, otherwise disables the
 * back button it was given.
 */
package com.jalrenia.reader;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final View backButton;
    final HtmlFullScreen screen;

    BackClickListener(HtmlFullScreen screen, View backButton) {
        this.screen = screen;
        this.backButton = backButton;
    }

    @Override
    public void onClick(View view) {
        if (this.screen.webView.canGoBack()) {
            this.screen.webView.goBack();
        } else {
            this.backButton.setEnabled(false);
        }

    }
}
