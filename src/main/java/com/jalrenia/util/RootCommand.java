/*
 * Lists fixed argument arrays for ShellExecutor to run; the single entry asks which for the path
 * of su.
 */
package com.jalrenia.util;

public enum RootCommand {
	check_su_binary(new String[] { "/system/xbin/which", "su" });

	String[] command;

	RootCommand(String[] command) {
		this.command = command;
	}
}
