/*
 * A ViewPager whose page follows a SeekBar's progress on a 360 scale. onProgressChanged turns
 * progress into an item, timer ticks step progress forward in onTick, and horizontal drags on the
 * pager add or subtract progress. Touching the pager or the bar stops the timer, and lifting
 * resumes it after resumeDelay. setSeekBar must come before any tick or drag, since both read the
 * bar, and the pager must be the bar's change listener for progress to move pages.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TransitionViewPager extends ViewPager implements SeekBar.OnSeekBarChangeListener, AutoTransitionControl, TransitionListener {
    /**
     * Milliseconds before auto transition resumes after a touch or seek ends; it is static, so
     * every instance shares it.
     */
    private static int resumeDelay = 5000;
    private float pageRatio;
    private boolean repeat;
    private SeekBar seekBar;
    private AutoTransitionTimer autoTransitionTimer;
    private int transitionDelay;
    private boolean firstTransition;
    /**
     * currentPage counts onTick steps and is not the displayed item index; drags do not update it.
     */
    int currentPage, slideCount, startPage;
    float stepWidth;
    float touchX;

    public TransitionViewPager(Context context, int slideCount, int startPage, float stepWidth, boolean repeat) {
        super(context);
        this.transitionDelay = 0;
        this.firstTransition = true;
        this.currentPage = 0;
        this.stepWidth = 0;
        this.repeat = false;
        this.startPage = 0;
        this.slideCount = slideCount;
        this.startPage = startPage;
        this.stepWidth = stepWidth;
        setRepeat(repeat);
    }

    @Override
    public void onTick(int delay) {
        // slideCount must be positive for 360 / slideCount. With 4 slides, each tick adds 90 (90,
        // 180, 270). In repeat mode at the last page, currentPage and progress wrap to 0, which shows
        // the first page again. Without repeat, the ticks count up to slideCount (progress 360), and
        // the next tick stops the timer.
        if (repeat) {
            if (currentPage >= slideCount - 1) {
                currentPage = 0;
                seekBar.setProgress(0);
            } else {
                int val = 360 / slideCount;
                currentPage++;
                // With 4 slides, successive ticks show items 0, 3, 2, 1 in turn through
                // onProgressChanged.
                seekBar.setProgress(val * (currentPage));
            }
        } else {
            if (currentPage < slideCount) {
                int val = 360 / slideCount;
                currentPage++;
                seekBar.setProgress(val * (currentPage));
            } else {
                stopAutoTransition();
            }
        }
    }

    @Override
    public void startAutoTransition() {
        if (autoTransitionTimer != null && !autoTransitionTimer.isRunning()) {
            // Only the first start waits transitionDelay; later starts wait the timer's own
            // interval. Nothing happens without a timer or while it runs.
            if (firstTransition) {
                autoTransitionTimer.startWithDelay(transitionDelay);
                firstTransition = false;
            } else {
                autoTransitionTimer.start();
            }
        }
    }

    @Override
    public void stopAutoTransition() {
        if (autoTransitionTimer != null) {
            autoTransitionTimer.stop();
        }
    }

    /**
     * Used to resume after touches; it skips when the timer is already running and leaves
     * firstTransition as it is.
     */
    public void startAutoTransitionAfter(int delay) {
        if (autoTransitionTimer != null) {
            autoTransitionTimer.startWithDelay(delay);
        }
    }

    public void setAutoTransitionRunnable(AutoTransitionTimer autoTransitionTimer) {
        this.autoTransitionTimer = autoTransitionTimer;
    }

    public float getPageRatio() {
        return pageRatio;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public int getTransitionDelay() {
        return transitionDelay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stopping removes pending posts before release nulls the handler; the timer is then
        // dropped, so a reattached pager needs setAutoTransitionRunnable again to auto transition.
        if (autoTransitionTimer != null) {
            stopAutoTransition();
            autoTransitionTimer.release();
            autoTransitionTimer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to pages in reverse, each an even share of the bar. With 4 slides: 0 gives
        // item 0, 90 gives pos 1 and item 3, 180 gives item 2, 270 gives item 1, and 360 gives item 0.
        // fromUser is not checked, so programmatic changes also move the page.
        int pos = (slideCount * progress) / 360;

        setCurrentItem((slideCount - pos) % slideCount, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopAutoTransition();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startAutoTransitionAfter(resumeDelay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Keeps parents from intercepting the gesture. Because the method returns true and never
        // calls super, ViewPager's own swiping never runs, so pages change only through progress.
        requestDisallowInterceptTouchEvent(true);

        // getAction is unmasked, so pointer and cancel events reach default, which stops the timer
        // without scheduling a resume.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                stopAutoTransition();
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:

                startAutoTransitionAfter(resumeDelay);
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoTransition();

                float dx = Math.abs(event.getX() - touchX);

                // Distance is scaled to progress and rounded: on a 1080 pixel wide pager, a 150
                // pixel drag gives 360 * 150 / 1080 + 0.5 = 50.5, so step 50.
                int step = (int) (360 * dx / getMeasuredWidth() + 0.5f);

                // Right drags raise progress modulo 360, which moves to a lower item; with 4
                // slides, 0 plus 90 shows item 3.
                if (event.getX() > touchX) {
                    int increased = (step + seekBar.getProgress()) % 360;
                    // Progress changes only once the drag exceeds stepWidth pixels; touchX then
                    // resets, so the next step is measured from here.
                    if (dx / stepWidth > 1.0f) {
                        seekBar.setProgress(increased);
                        touchX = event.getX();
                    }
                } else {
                    int reduced = seekBar.getProgress() - step;
                    if (dx / stepWidth > 1.0f) {
                        // Below zero wraps round: progress 20 minus step 50 gives -30, which is
                        // set as 330.
                        if (reduced >= 0)
                            seekBar.setProgress(reduced % 360);
                        else
                            seekBar.setProgress(360 + reduced);
                        touchX = event.getX();
                    }
                }
                break;
            default:
                stopAutoTransition();
        }

        return true;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setTransitionDelay(int transitionDelay) {
        this.transitionDelay = transitionDelay;
    }
}
