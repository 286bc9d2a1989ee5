/*
 * Opens the given VerticalPopupMenu at the clicked view, which places the menu above or below that
 * view.
 */
package com.jalrenia.reader;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener
{
    final ReaderActivity activity;
    final VerticalPopupMenu menu;

    MenuButtonClickListener(ReaderActivity activity, VerticalPopupMenu menu)
    {
        this.activity = activity;
        this.menu = menu;
    }

    public void onClick(View v)
    {
        this.menu.showAtAnchor(v);
    }
}
