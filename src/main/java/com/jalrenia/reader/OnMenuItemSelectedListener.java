/*
 * Receives the menu, the row index and the item's action id when a VerticalPopupMenu row is
 * clicked.
 */
package com.jalrenia.reader;

public interface OnMenuItemSelectedListener
{
    public void onItemSelected(VerticalPopupMenu source, int pos, int action);
}
