/*
 * Toggles background music between playing and paused from one image button, keeping the static
 * ReaderActivity.musicState and the button icon in step with the activity's musicPlayer.
 */
package com.jalrenia.reader;

import android.view.View;
import android.widget.ImageButton;

import com.jalrenia.util.EventLogger;

import java.io.IOException;

class AudioToggleListener implements View.OnClickListener
{
    final ReaderActivity activity;
    final ImageButton toggleButton;

    AudioToggleListener(ReaderActivity activity, ImageButton toggleButton)
    {
        this.activity = activity;
        this.toggleButton = toggleButton;
    }

    public void onClick(View v)
    {
        // musicState 1 means playing and 2 means paused. Any other value makes the click do
        // nothing.
        switch (ReaderActivity.musicState)
        {
        // playing
        case 1:
            EventLogger.logAction(ReaderActivity.bookTitle, "PAUSE");

            // The player is stopped rather than paused, which is why the resume branch has to
            // prepare it again before start.
            this.activity.musicPlayer.stop();
            toggleButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            ReaderActivity.musicState = 2;
            break;
        // paused
        case 2:
            EventLogger.logAction(ReaderActivity.bookTitle, "PLAY");
            // A failed prepare or start is printed, and the icon and state stay paused.
            try
            {
                this.activity.musicPlayer.prepare();
                this.activity.musicPlayer.start();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                break;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                break;
            }
            toggleButton.setImageResource(android.R.drawable.ic_lock_silent_mode);
            // State and icon change only after prepare and start both return, so after a failure
            // the next click tries to play again.
            ReaderActivity.musicState = 1;
            break;
        }
    }
}
