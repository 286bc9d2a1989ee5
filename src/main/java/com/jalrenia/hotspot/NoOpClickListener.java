/*
 * A click listener tied to a YoutubeTextureVideoView whose onClick performs no action.
 */
package com.jalrenia.hotspot;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final YoutubeTextureVideoView view;

    NoOpClickListener(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Do nothing...
    }
}
