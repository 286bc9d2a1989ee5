package com.jalrenia.viewer;

import c.a.a.a.b.d;

class FileDownloadListener implements d {
	
	final FileDownloadTask task;
	final long totalSize;
	int percent;
	
	FileDownloadListener(FileDownloadTask task, long size) {
		this.task = task;
		this.totalSize = size;
		percent = 0;
	}

	@Override
	public void a(long bytesDownloaded, int bytesRead, long streamSize) {
		this.percent = (int) ((bytesDownloaded * 100) / this.totalSize);
		task.parent.setFileProgress(percent);
	}
}
