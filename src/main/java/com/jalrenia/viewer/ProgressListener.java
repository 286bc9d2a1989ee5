/*
 * Callback for integer progress values; unpackMagazine reports its copy and extraction phases
 * through it.
 */
package com.jalrenia.viewer;

public interface ProgressListener
{
	public void onProgress(int value);
}
