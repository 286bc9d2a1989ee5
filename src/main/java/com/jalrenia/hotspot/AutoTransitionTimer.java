/*
 * Runs a TransitionListener on a Handler: a start posts this Runnable, and each run reposts itself
 * after interval while running is set (one run only when repeat is false) before calling onTick.
 * stop cancels pending posts; release, the last call, drops the handler and listener.
 */
package com.jalrenia.hotspot;

import android.os.Handler;

public class AutoTransitionTimer implements Runnable {
    private Handler handler;
    private boolean running = false;
    private int interval;
    private TransitionListener listener;
    private boolean repeat = true;

    public AutoTransitionTimer(int interval, TransitionListener listener) {
        // The no-argument Handler uses the constructing thread's Looper, so ticks run on that
        // thread.
        handler = new Handler();
        this.interval = interval;
        this.listener = listener;
    }

    public AutoTransitionTimer(int interval, TransitionListener listener, boolean repeat) {
        handler = new Handler();
        this.interval = interval;
        this.listener = listener;
        this.repeat = repeat;
    }

    public void start() {
        startWithDelay(interval);
    }

    /**
     * The argument only sets the first delay; later ticks use the field interval. Calls while
     * running are ignored, and removeCallbacks keeps a single post queued.
     */
    public void startWithDelay(int interval) {
        if (!running) {
            running = true;
            handler.removeCallbacks(this);
            handler.postDelayed(this, interval);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void release() {
        handler = null;
        listener = null;
    }

    public boolean isRunning() {
        return running;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public void run() {
        if (running) {
            if (repeat) {
                // Reposting before onTick lets a listener that calls stop() cancel the next tick.
                handler.postDelayed(this, interval);
            } else {
                running = false;
            }
            listener.onTick(interval);
        }
    }
}
