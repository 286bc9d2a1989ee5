/*
 * Parses the stored string as an int on each call.
 */
package com.jalrenia.hotspot;

public class ParsedIntHolder {
	private String value;

	public ParsedIntHolder(String value) {
		this.value = value;
	}

	public int parseValue() {
		return Integer.parseInt(value);
	}
}
