/*
 * Click handler that closes its ImageFullScreen on every click.
 */
package com.jalrenia.reader;

import android.view.View;

class ImageCloseClickListener implements View.OnClickListener {
    final ImageFullScreen screen;

    ImageCloseClickListener(ImageFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.close();
    }
}
