/*
 * Stand-in for the adapter view base class of the HListView library (obfuscated here as
 * it.sephiroth.android.library.widget.t), which is not served by any registry. It holds the item
 * click listener and delivers clicks to it.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class t<T extends Adapter> extends ViewGroup {

	private x onItemClickListener;

	public t(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(x listener) {
		onItemClickListener = listener;
	}

	/** Hands a click on an item view to the listener; returns false when there is none. */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.a(this, view, position, id);
		return true;
	}
}
