/*
 * Hook the download tasks call when file downloading ends or pauses.
 */
package com.jalrenia.viewer;

public interface DownloadCallback {
	void onDownloadComplete();
}
