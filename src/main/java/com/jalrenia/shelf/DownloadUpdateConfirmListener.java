/*
 * Handles the positive button of the issue update dialog that IssueItemClickListener builds. It
 * hides the row's progress layout, dims the cover to half opacity and starts a DownloadTask for
 * the issue's update. It then registers that task with ShelfActivity under the issue id. The
 * constructor only captures the dialog's values in final fields, and they are used once the button
 * is pressed.
 */
package com.jalrenia.shelf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

class DownloadUpdateConfirmListener implements DialogInterface.OnClickListener {
	final View rowView;
	final String issueId;
	final String bookTitle;
	final String bookDir;
	final String updatePath;
	final Uri downloadUri;
	final String pageArchive;

	final IssueItemClickListener owner;

	DownloadUpdateConfirmListener(IssueItemClickListener owner, View view,
			String issueId, String bookTitle, String bookDir,
			String updatePath, Uri downloadUri, String pageArchive) {
		this.owner = owner;
		this.rowView = view;
		this.issueId = issueId;
		this.bookTitle = bookTitle;
		this.bookDir = bookDir;
		this.updatePath = updatePath;
		this.downloadUri = downloadUri;
		this.pageArchive = pageArchive;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ItemViewHolder holder = (ItemViewHolder) rowView.getTag();
		holder.progressLayout.setVisibility(View.GONE);
		holder.coverView.setAlpha(0.5F);
		DownloadTask task = new DownloadTask(owner.activity, issueId,
				bookTitle, bookDir, (RelativeLayout) rowView,
				22);
		task.setSourceTag(updatePath);
		// The download URI becomes a string by concatenation and is passed as the first task
		// argument, with the page archive name as the second.
		String[] args = new String[] { downloadUri + "", pageArchive };
		// executeOnExecutor exists only from HONEYCOMB on, where the task runs on the shared
		// thread pool; older versions fall back to plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, args);
		} else {
			task.execute(args);
		}
		// Registered under the issue id, so taps on this issue are ignored while it stays
		// registered.
		ShelfActivity.registerTask(issueId, task);
	}
}
