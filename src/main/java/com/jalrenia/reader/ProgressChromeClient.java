/*
 * Mirrors a WebView's load progress into a progress bar and, while loading, enables the back and
 * forward buttons only when the WebView has history that way. It shares HtmlFullScreen's delay and
 * watcher fields to start an AutoTransitionTimer once a load completes. For a FrameLayout custom
 * view whose focused child is a VideoView, it detaches that VideoView, attaches completion and
 * error listeners and starts playback.
 */
package com.jalrenia.reader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalrenia.hotspot.AutoTransitionTimer;

class ProgressChromeClient extends WebChromeClient {
    final HtmlFullScreen screen;
    final ProgressBar progressBar;
    final View backButton;
    final View forwardButton;

    ProgressChromeClient(HtmlFullScreen screen, ProgressBar progressBar, View backButton, View forwardButton) {
        this.screen = screen;
        this.progressBar = progressBar;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        this.progressBar.setProgress(progress);
        // Only a complete load hides the bar and arms the timer. A delay of 0 means no
        // auto-close; otherwise each completed load stops watcher and replaces it with a new timer.
        if (progress == 100) {
            this.progressBar.setVisibility(View.GONE);
            if (this.screen.delay != 0) {
                if (this.screen.watcher != null) {
                    this.screen.watcher.stop();
                }
                this.screen.watcher = new AutoTransitionTimer(this.screen.delay, this.screen, false);
                this.screen.watcher.start();
            }
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
            // Button states are refreshed only on progress below 100, so they reflect history as
            // of the last partial update of a load.
            if (view.canGoBack()) {
                this.backButton.setEnabled(true);
            } else {
                this.backButton.setEnabled(false);
            }

            if (view.canGoForward()) {
                this.forwardButton.setEnabled(true);
            } else {
                this.forwardButton.setEnabled(false);
            }
        }

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            // Any other custom view gets only the default handling from super.
            if (frame.getFocusedChild() instanceof VideoView) {
                VideoView videoView = (VideoView) frame.getFocusedChild();
                frame.removeView(videoView);
                videoView.setOnCompletionListener(new StopOnCompletionListener(this));
                videoView.setOnErrorListener(new VideoErrorListener(this));
                videoView.start();
            }
        }

    }
}
