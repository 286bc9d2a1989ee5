/*
 * Callback pair for player results: an info string on success or an error message.
 */
package com.jalrenia.hotspot;

public abstract class PlayerEventListener {
    public abstract void onInfo(String info);

    public abstract void onError(String error);
}
