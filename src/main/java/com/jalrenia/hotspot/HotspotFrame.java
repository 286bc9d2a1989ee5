/*
 * A FrameLayout that carries one hotspot's settings through plain setters and getters: source,
 * type, URI type, close delay, repeat, control visibility, autoplay and its HotspotConfig. Nothing
 * in the class acts on these values; they are stored and returned as set. The constructor gives
 * closeDelay 0 and hotspot null, and the other fields keep Java defaults, so strings start null
 * and flags start false.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalrenia.reader.HotspotConfig;

public class HotspotFrame extends FrameLayout {
    private boolean autoPlay;
    private int closeDelay;
    private boolean ctrlShow;
    private String source;
    private int type;
    private String uriType;
    private boolean repeat;
    /**
     * Null until setHotspot is called, so callers of getHotspot must handle null.
     */
    private HotspotConfig hotspot;

    public HotspotFrame(Context context) {
        super(context);
        closeDelay = 0;
        hotspot = null;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public HotspotConfig getHotspot() {
        return hotspot;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUriType() {
        return uriType;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setCtrlShow(boolean ctrlShow) {
        this.ctrlShow = ctrlShow;
    }

    public void setHotspot(HotspotConfig hotspot) {
        this.hotspot = hotspot;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUriType(String uriType) {
        this.uriType = uriType;
    }

    public boolean isCtrlShow() {
        return ctrlShow;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
