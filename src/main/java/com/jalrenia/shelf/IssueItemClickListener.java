/*
 * Handles taps on the shelf grid. A tap is ignored while a download task is registered under the
 * book's id; otherwise ShelfActivity.animationState decides what happens. State 547 switches the
 * state to 548 and applies it. State 548 opens the preview for a dimmed cover, offers an update
 * dialog when the book store reports an update, or else opens the reader. Any other state does
 * nothing.
 */
package com.jalrenia.shelf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class IssueItemClickListener implements AdapterView.OnItemClickListener {
	final ShelfActivity activity;

	IssueItemClickListener(ShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Book item = activity.shelfAdapter.getBook(position);
		if (ShelfActivity.downloadTasks
				.containsKey("" + item.getId())) {
			return;
		}
		switch (ShelfActivity.animationState) {
		case 547:
			ShelfActivity.animationState = 548;
			activity.applyShakeState(548);
			break;
		case 548:
			final Uri source = Uri.parse(item.getUrl());
			String pageArchive = item.getName();
			File file = new File(source + "");
			final String zipName = file.getName();
			// The folder name is the archive file name cut at the first ".zip"; for example, a URL
			// ending in issue12.zip gives issue12, so the book folder becomes storageRoot/issue12.
			String[] splitNames = zipName.split("\\.zip");
			String issueFolderName = splitNames[0];
			final String issueId = item.getId() + "";
			final String bookFolder = ShelfActivity.storageRoot + File.separator + issueFolderName;
			final String bookName = item.getTitle();
			ItemViewHolder holder = (ItemViewHolder) view.getTag();
			// A cover dimmed to exactly 0.5 (not downloaded, or left so by
			// DownloadUpdateConfirmListener) opens the preview instead of the reader.
			if (holder.coverView.getAlpha() == 0.5F) {
				// The preview takes its book from the grid's own adapter at the tapped position.
				Book book = (Book) activity.shelfGrid.getAdapter().getItem(position);
				activity.openPreview(book);
			} else {
				if (activity.bookStore
						.hasUpdate(issueId)) {
					final String updatePath = activity.bookStore
							.getUpdatePath(issueId);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					builder.setMessage(
							"Updates are available for this issue. Do you want to download now?")
							.setPositiveButton("Update Now", 
									new DownloadUpdateConfirmListener(this, view, issueId, bookName, bookFolder, updatePath, source, pageArchive))
							.setNegativeButton(
									"Later",
									new DownloadUpdateDeclineListener(this, bookFolder, issueFolderName, bookName, issueId));
					builder.show();
				} else {
					// A book that is not yet cached is marked as downloaded in the book store
					// before the reader opens.
					if (!item.isCached()) {
						activity.bookStore.markDownloaded(issueId);
					}
					activity.openReaderWithId(bookFolder + File.separator + issueFolderName, bookName,
							issueFolderName, issueId);
				}
			}
			break;
		default:
			break;
		}
	}
}
