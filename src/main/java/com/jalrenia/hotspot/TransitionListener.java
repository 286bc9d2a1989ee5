/*
 * Tick callback from AutoTransitionTimer, which passes its own interval as delay.
 */
package com.jalrenia.hotspot;

public interface TransitionListener {
    void onTick(int delay);
}
