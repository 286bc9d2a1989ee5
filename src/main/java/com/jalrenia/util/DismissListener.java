/*
 * Dialog button listener that only closes its own dialog; Utils.showMessageDialog uses it for the
 * Close button.
 */
package com.jalrenia.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	/** {@inheritDoc} */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
