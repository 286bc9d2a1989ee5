/*
 * A FrameLayout that stores a slideshow's settings: the images as one string, the transition
 * delay, duration and style, a close delay, and flags for auto transition, repeat and an image
 * indicator. The class only keeps the values; nothing here splits the image string or starts
 * transitions. Getters exist for the close delay, the images and the three transition values,
 * while the auto transition, repeat and indicator flags can only be set.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.widget.FrameLayout;

public class ImageSlideshowView extends FrameLayout {
    private boolean autoTransition;
    private int closeDelay;
    private boolean imageIndicator;
    private String images;
    private boolean repeat;
    private int transitionDelay;
    private int transitionDuration;
    private String transitionStyle;

    /**
     * closeDelay starts at 0; every other field keeps its Java default until set.
     */
    public ImageSlideshowView(Context context) {
        super(context);
        closeDelay = 0;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public String getImages() {
        return images;
    }

    public int getTransitionDelay() {
        return transitionDelay;
    }

    public int getTransitionDuration() {
        return transitionDuration;
    }

    public String getTransitionStyle() {
        return transitionStyle;
    }

    public void setAutoTransition(boolean autoTransition) {
        this.autoTransition = autoTransition;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setImageIndicator(boolean imageIndicator) {
        this.imageIndicator = imageIndicator;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setTransitionDelay(int transitionDelay) {
        this.transitionDelay = transitionDelay;
    }

    public void setTransitionDuration(int transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public void setTransitionStyle(String transitionStyle) {
        this.transitionStyle = transitionStyle;
    }
}
