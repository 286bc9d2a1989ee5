/*
 * Runs a remote search when the keyboard's search action fires on the search field. It hides the
 * soft keyboard, clears the field's focus and passes the field's current text to
 * ShelfActivity.searchRemote. Any other editor action returns false, so default handling still
 * applies.
 */
package com.jalrenia.shelf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final ShelfActivity activity;

	SearchEditorActionListener(ShelfActivity activity){
		this.activity=activity;
	}
	@Override
	 
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
       
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
        activity.searchView.clearFocus();
      
        activity.searchRemote(activity.searchView.getText()
    			.toString());
		handled = true;
	}
        return handled;
    }
}
