/*
 * Stand-in for the Facebook SDK share dialog (com.facebook.share.widget.ShareDialog). It talks to
 * no server: show() keeps the content in a static field (readable by a run or a test), logs it and
 * tells the user with a toast what would have been shared.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

	/** Request code of Facebook dialog results (see CallbackManager). */
	public static final int REQUEST_CODE = 0xfb00;

	public static volatile ShareContent lastShown;

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** Link and photo content can be shown once the SDK stand-in has been initialised. */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return FacebookSdk.isInitialized()
				&& (ShareLinkContent.class.equals(contentType) || SharePhotoContent.class.equals(contentType));
	}

	public void show(ShareContent content) {
		lastShown = content;
		String text;
		if (content instanceof ShareLinkContent) {
			ShareLinkContent link = (ShareLinkContent) content;
			text = "Facebook: link " + link.getContentUrl()
					+ (link.getContentTitle() == null ? "" : " \"" + link.getContentTitle() + "\"");
		} else if (content instanceof SharePhotoContent) {
			text = "Facebook: " + ((SharePhotoContent) content).getPhotos().size() + " photo(s)";
		} else {
			text = "Facebook: " + content;
		}
		Log.i("ShareDialog", text);
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
