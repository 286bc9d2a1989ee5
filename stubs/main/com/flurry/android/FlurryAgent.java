/*
 * Stand-in for the Flurry Analytics agent (com.flurry.android.FlurryAgent), whose old jar API is
 * not served by any registry. It sends nothing: it keeps the sessions and events it was given in
 * static lists (readable by a run or a test) and writes each one to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/** One logged event: its name and a copy of its parameters. */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params;
		}

		@Override
		public String toString() {
			return name + " " + params;
		}
	}

	/** "start <context class> <api key>" and "end <context class>", in call order. */
	public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		String entry = "start " + context.getClass().getName() + " " + apiKey;
		sessions.add(entry);
		Log.i(TAG, entry);
	}

	public static void onEndSession(Context context) {
		String entry = "end " + context.getClass().getName();
		sessions.add(entry);
		Log.i(TAG, entry);
	}

	public static void logEvent(String name, Map<String, String> params) {
		Event event = new Event(name, params == null ? new HashMap<String, String>()
				: new HashMap<String, String>(params));
		events.add(event);
		Log.i(TAG, "event " + event);
	}
}
