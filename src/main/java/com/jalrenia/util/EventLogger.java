/*
 * Sends the shelf's and the reader's analytics events to FlurryAgent as an event name plus a map
 * of string parameters. Each public method fixes the event name and the parameter names, and
 * passes them with its arguments to one private method, which builds the map. Nothing is sent
 * unless at least one of the two activities' analytics flags is on.
 */
package com.jalrenia.util;

import com.flurry.android.FlurryAgent;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.shelf.ShelfActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the shelf and the reader, sent through FlurryAgent while analytics is on.
 */
public class EventLogger {

	/** Logs the event with its parameters given as name, value, name, value... */
	private static void log(String event, String... params) {
		// Events are sent when either the reader's or the shelf's flag is on, and dropped only
		// when both are off.
		if (!ReaderActivity.flurryEnabled && !ShelfActivity.flurryEnabled) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Reads names and values in pairs, so an odd trailing entry is ignored: ("id", "5", "url")
		// gives {id=5}. A repeated name keeps its last value.
		for (int i = 0; i + 1 < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		// Values are put into the map as passed, so a null argument becomes a null parameter
		// value.
		FlurryAgent.logEvent(event, map);
	}

	public static void logDownload(String id, String url, String title) {
		log("Download", "id", id, "url", url, "title", title);
	}

	public static void logDownloadCompleted(String id, String url, String title) {
		log("Download Completed", "id", id, "url", url, "title", title);
	}

	public static void logDownloadFailed(String id, String url, String title) {
		log("Download Failed", "id", id, "url", url, "title", title);
	}

	public static void logHtmlEvent(String book, String page, String url, String mode, String autoplay) {
		log("Html", "book", book, "page", page, "url", url, "mode", mode, "autoplay", autoplay);
	}

	public static void logHotspotEvent(String book, String page, String image, String mode, String autoplay) {
		log("Hotspot", "book", book, "page", page, "image", image, "mode", mode, "autoplay", autoplay);
	}

	public static void logHotspotEventAlt(String book, String page, String image, String mode, String autoplay) {
		// Uses the same parameters as logHotspotEvent under a separate event name, "Hotspot Auto".
		log("Hotspot Auto", "book", book, "page", page, "image", image, "mode", mode, "autoplay", autoplay);
	}

	public static void logTocSelection(String book, String page) {
		log("Contents", "book", book, "page", page);
	}

	public static void logShare(String book, String page, String target) {
		log("Share", "book", book, "page", page, "target", target);
	}

	public static void logImageEvent(String book, String page, String image, String autoplay) {
		log("Image", "book", book, "page", page, "image", image, "autoplay", autoplay);
	}

	public static void logPageJump(String book, String page, String toPage) {
		log("Page Jump", "book", book, "page", page, "to", toPage);
	}

	public static void logEmailEvent(String book, String page, String to) {
		log("Email", "book", book, "page", page, "to", to);
	}

	public static void logAudioEvent(String book, String page, String source, String autoplay) {
		log("Audio", "book", book, "page", page, "source", source, "autoplay", autoplay);
	}

	public static void logOrientation(String book, String orientation) {
		log("Orientation", "book", book, "orientation", orientation);
	}

	public static void logControlState(String book, String state) {
		log("Controls", "book", book, "state", state);
	}

	public static void logImagePopupEvent(String book, String page, String image, String mode, String autoplay) {
		log("Image Popup", "book", book, "page", page, "image", image, "mode", mode, "autoplay", autoplay);
	}

	public static void logImageFullScreenEvent(String book, String page, String image, String mode,
			String autoplay) {
		log("Image Full Screen", "book", book, "page", page, "image", image, "mode", mode, "autoplay", autoplay);
	}

	public static void logAction(String book, String action) {
		// The event name sent is "Music", not the method's name.
		log("Music", "book", book, "action", action);
	}

	public static void logYoutubeEvent(String book, String page, String source, String mode) {
		log("Youtube", "book", book, "page", page, "source", source, "mode", mode);
	}

	public static void logPageLeave(String id, String book, int page) {
		// The int page is sent as its decimal string, as all parameter values are strings.
		log("Page Leave", "id", id, "book", book, "page", "" + page);
	}

	public static void logPageEnter(String id, String book, int page) {
		log("Page Enter", "id", id, "book", book, "page", "" + page);
	}

	public static void logPageView(String book, int page) {
		// Unlike page enter and leave, this event carries no id parameter.
		log("Page View", "book", book, "page", "" + page);
	}

	public static void logVideoEvent(String book, String page, String source, String mode, String autoplay) {
		log("Video", "book", book, "page", page, "source", source, "mode", mode, "autoplay", autoplay);
	}
}
