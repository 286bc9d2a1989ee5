/*
 * Turns Commons Net copy-stream events for one FTP file into a whole percent and pushes it to the
 * issue task's per-file progress bar.
 */
package com.jalrenia.viewer;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

class FileDownloadListener implements CopyStreamListener {
	
	final FileDownloadTask task;
	final long totalSize;
	int percent;
	
	FileDownloadListener(FileDownloadTask task, long size) {
		this.task = task;
		this.totalSize = size;
		percent = 0;
	}

	@Override
	public void bytesTransferred(long bytesDownloaded, int bytesRead, long streamSize) {
		// Compares the bytes so far with the size from the MLST listing; e.g. 250,000 of 1,000,000
		// gives 25. Multiplying by 100 before dividing keeps integer division from rounding every
		// partial file down to 0.
		this.percent = (int) ((bytesDownloaded * 100) / this.totalSize);
		task.parent.setFileProgress(percent);
	}

	@Override
	public void bytesTransferred(CopyStreamEvent event) {
		bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
	}
}
