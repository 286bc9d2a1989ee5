/*
 * Stand-in for the adapter view base class of the HListView library
 * (it.sephiroth.android.library.widget.AdapterView) and its item click listener, which are not
 * served by any registry. It holds the item click listener and delivers clicks to it.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {

		/** Called when the item at position (0-based) with the given view and id is clicked. */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** Hands a click on an item view to the listener; returns false when there is none. */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
