/*
 * Click handler for one row of a VerticalPopupMenu, created by addItem with the row's index and
 * action id.
 */
package com.jalrenia.reader;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener
{
    final VerticalPopupMenu menu;
    final int position;
    final int actionId;

    MenuItemClickListener(VerticalPopupMenu menu, int position, int actionId)
    {
        this.menu = menu;
        this.position = position;
        this.actionId = actionId;
    }

    public void onClick(View v)
    {
        if (this.menu.itemSelectListener != null)
        {
            this.menu.itemSelectListener.onItemSelected(this.menu, this.position,
                    this.actionId);
        }

        // A row whose NavItem reports selected keeps the menu open; otherwise the flag tells
        // onDismiss to skip the dismiss listener for this close.
        if (!this.menu.getItem(this.position).isSelected())
        {
            this.menu.suppressDismiss = true;
            this.menu.dismiss();
        }
    }
}
