/*
 * Callback that VerticalPopupMenu fires on a dismissal not caused by picking an item.
 */
package com.jalrenia.reader;

public interface OnMenuDismissListener
{
    public void onDismiss();
}
