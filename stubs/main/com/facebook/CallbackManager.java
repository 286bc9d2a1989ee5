/*
 * Stand-in for the Facebook SDK callback manager (com.facebook.CallbackManager). The activity hands
 * it every activity result; it claims only results of the request code the share dialog stand-in
 * uses, and talks to no server.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.share.widget.ShareDialog;

public interface CallbackManager {

	/** Returns true when the result belongs to a Facebook dialog. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return requestCode == ShareDialog.REQUEST_CODE;
				}
			};
		}
	}
}
