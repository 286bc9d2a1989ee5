package com.jalrenia.shelf;

import android.content.DialogInterface;

import java.io.File;

/**
 * Handles "Later" on the update prompt by opening the copy already at folderPath/folderName
 * without fetching the update.
 */
class DownloadUpdateDeclineListener implements DialogInterface.OnClickListener {
	final IssueItemClickListener owner;
	final String folderPath;
	final String folderName;
	/**
	 * Receives the book title, passed on as the reader's name argument.
	 */
	final String zipName;
	final String issueId;

	DownloadUpdateDeclineListener(IssueItemClickListener owner,
			String folderPath, String folderName, String zipName, String issueId) {
		this.owner = owner;
		this.folderPath = folderPath;
		this.folderName = folderName;
		this.zipName = zipName;
		this.issueId = issueId;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		owner.activity.openReaderWithId(folderPath + File.separator + folderName, zipName, folderName,
				issueId);
	}
}
