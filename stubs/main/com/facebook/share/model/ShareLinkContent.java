/*
 * Stand-in for the Facebook SDK link share content (com.facebook.share.model.ShareLinkContent):
 * a link with an optional title, built with its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

	private final Uri contentUrl;
	private final String contentTitle;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		contentTitle = builder.contentTitle;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public static final class Builder {
		private Uri contentUrl;
		private String contentTitle;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
