package com.jalrenia.hotspot;

/**
 * An e-mail hotspot: subject (the hotspot's asset text), recipient, body and the comma-separated
 * attachment paths under the issue folder.
 */
public class ActionHotspot {
	private String subject;
	private String recipient;
	private String body;
	private String attachment;

	public ActionHotspot(String subject, String recipient, String body, String attachment) {
		this.subject = subject;
		this.recipient = recipient;
		this.body = body;
		this.attachment = attachment;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	/** Null when the hotspot has no attachment. */
	public String[] getAttachment() {
		return attachment == null ? null : attachment.split(",");
	}
}
