/*
 * Navigation entry with a title, icon and position that cannot change after construction; the
 * no-argument form gives position -1 with null title and icon, and selected keeps its default
 * false.
 */
package com.jalrenia.reader;

import android.graphics.drawable.Drawable;

public class NavItem {
    private String title;
    private Drawable icon;
    private int position = -1;
    private boolean selected;


    public NavItem() {
        this(-1, null, null);
    }

    public NavItem(int position, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }
}
