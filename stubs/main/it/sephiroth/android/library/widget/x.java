/*
 * Stand-in for the item click listener of the HListView library (obfuscated here as
 * it.sephiroth.android.library.widget.x), which is not served by any registry.
 */
package it.sephiroth.android.library.widget;

import android.view.View;

public interface x {

	/** Called when the item at position (0-based) with the given view and id is clicked. */
	void a(t<?> parent, View view, int position, long id);
}
