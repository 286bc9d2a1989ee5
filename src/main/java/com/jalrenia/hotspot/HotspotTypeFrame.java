/*
 * A FrameLayout that only stores a hotspot type code and a close delay; the constructor sets
 * closeDelay to 0, and type keeps the default 0 until setType.
 */
package com.jalrenia.hotspot;

import android.content.Context;
import android.widget.FrameLayout;

public class HotspotTypeFrame extends FrameLayout {
    private int type;
    private int closeDelay;

    public HotspotTypeFrame(Context context) {
        super(context);
        closeDelay = 0;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public int getType() {
        return type;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setType(int type) {
        this.type = type;
    }
}
