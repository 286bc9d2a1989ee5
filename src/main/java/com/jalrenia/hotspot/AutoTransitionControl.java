/*
 * Start and stop hooks for automatic slide transitions, implemented by TransitionViewPager.
 */
package com.jalrenia.hotspot;

public interface AutoTransitionControl {
    void startAutoTransition();
    void stopAutoTransition();
}
