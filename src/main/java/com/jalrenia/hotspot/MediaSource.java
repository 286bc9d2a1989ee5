/*
 * Holds a media source string and a repeat flag, both set only in the constructor.
 */
package com.jalrenia.hotspot;

public class MediaSource {

	private boolean repeat = false;
	private String source;

	public MediaSource(String source, boolean repeat) {
		this.source = source;
		this.repeat = repeat;
	}

	public String getSource() {
		return this.source;
	}

	public boolean isRepeat() {
		return this.repeat;
	}

}
