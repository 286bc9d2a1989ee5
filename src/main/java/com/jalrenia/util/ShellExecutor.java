/*
 * Runs a RootCommand as a child process and collects its standard output line by line, logging
 * each line. A null result means the process could not start; an empty list means it started but
 * printed nothing.
 */
package com.jalrenia.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShellExecutor {
	private static String TAG = ShellExecutor.class.getName();
	public ShellExecutor() {

	};

	public ArrayList<String> runCommand(RootCommand cmd) {
		ArrayList<String> fullResponse = new ArrayList<String>();
		Process localProcess;

		try {
			// An argument array is passed straight to the program without shell parsing, so no
			// quoting is needed.
			localProcess = Runtime.getRuntime().exec(cmd.command);
		} catch (Exception e) {
			return null; // tell the world that we screwed
		}

		@SuppressWarnings("unused")
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				localProcess.getOutputStream()));
		BufferedReader in = new BufferedReader(new InputStreamReader(
				localProcess.getInputStream()));

		try {
			String s;
			// Reads until the process closes its output; when which finds nothing, the list stays
			// empty.
			while ((s = in.readLine()) != null) {
				Log.d(TAG, "--> Line received: " + s);
				fullResponse.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "--> Full response was: " + fullResponse);

		return fullResponse;
	}
}
