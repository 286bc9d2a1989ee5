/*
 * Carries out the choice made in the share menu and logs each choice with the current page. For
 * Facebook, the app's package name decides whether a link or a picture of the current page is
 * shared. E-mail and Twitter hand off to the activity's shareToApps with matching app-name
 * keywords.
 */
package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalrenia.util.EventLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

class ShareOptionListener implements OnMenuItemSelectedListener
{

	final ReaderActivity activity;

	ShareOptionListener(ReaderActivity activity)
	{
		this.activity = activity;
		
	}

	/**
	 * actionId is the item's NavItem position from addItem, used here as the share-target code.
	 */
	public void onItemSelected(VerticalPopupMenu source, int pos, int actionId)
	{
		// 0: Facebook, 1: e-mail, 2: Twitter
		if (actionId == 0)
		{
			EventLogger.logShare(ReaderActivity.bookTitle, ReaderActivity.currentPage + "",
					"FACEBOOK");
			// Package names containing "scg" share ReaderActivity.shareUrl as a link, and those
			// containing "kkg" first overwrite that static URL and add a title. All others share a
			// picture of the pager.
			if (this.activity.getPackageName().contains("scg"))
			{

				// When the dialog cannot show this content type, the click only produces the log
				// entry.
				if (ShareDialog.canShow(ShareLinkContent.class))
				{
					ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(
							Uri.parse(ReaderActivity.shareUrl)).build();
					this.activity.shareDialog.show(content);
				}

			}
			else if (this.activity.getPackageName().contains("kkg"))
			{
				ReaderActivity.shareUrl = "https://play.google.com/store/apps/details?id=com.example.catalog";
				if (ShareDialog.canShow(ShareLinkContent.class))
				{
					ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(
							"สามารถดาวน์โหลด Acme Catalog App ได้ที่").setContentUrl(
							Uri.parse(ReaderActivity.shareUrl)).build();
					this.activity.shareDialog.show(content);
				}
			}
			else
			{

				if (ShareDialog.canShow(SharePhotoContent.class))
				{
					// The pager is saved first and then read back from attachment.jpg under
					// issuePath, so nothing is shared when that file cannot be written.
					if (!this.activity.saveBitmap(ReaderActivity.pager))
					{
						return;
					}
					String attachmentPath = ReaderActivity.issuePath + "/attachment.jpg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					// ARGB_8888 decodes at full colour depth, four bytes per pixel.
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap bitmap = BitmapFactory.decodeFile(attachmentPath, options);

					SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
					SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(
							photo).build();
					this.activity.shareDialog.show(content);
				}

			}
			
		}
		else if (actionId == 1)
		{
			EventLogger.logShare(ReaderActivity.bookTitle, ReaderActivity.currentPage + "",
					"EMAIL");
			this.activity.shareToApps("email", new String[] { "mail" });
		}
		else if (actionId == 2)
		{
			// share to twitter
			EventLogger.logShare(ReaderActivity.bookTitle, ReaderActivity.currentPage + "",
					"TWITTER");
			// Two keywords are passed for Twitter, so an app matching either substring is offered
			// by shareToApps.
			this.activity.shareToApps("twitter", new String[] { "twi", "tweet" });

		}
	}
}
