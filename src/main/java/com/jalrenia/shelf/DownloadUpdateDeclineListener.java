/*
 * Handles the negative button of the issue update dialog: it skips the update and opens the stored
 * issue in the reader. The reader path repeats the folder name under the issue folder, for example
 * root/issue1/issue1, which is the same path IssueItemClickListener opens when no update exists.
 */
package com.jalrenia.shelf;

import android.content.DialogInterface;

import java.io.File;

class DownloadUpdateDeclineListener implements DialogInterface.OnClickListener {
	final IssueItemClickListener owner;
	final String folderPath;
	final String folderName;
	final String bookTitle;
	final String issueId;

	DownloadUpdateDeclineListener(IssueItemClickListener owner,
			String folderPath, String folderName, String bookTitle, String issueId) {
		this.owner = owner;
		this.folderPath = folderPath;
		this.folderName = folderName;
		this.bookTitle = bookTitle;
		this.issueId = issueId;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		owner.activity.openReaderWithId(folderPath + File.separator + folderName, bookTitle, folderName,
				issueId);
	}
}
