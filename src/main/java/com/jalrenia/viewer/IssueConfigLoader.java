/*
 * Loads an issue's configuration into its IssueStore. loadConfig clears the store and reads
 * JALRENIA_eMagazineConfig.xml twice: once to count lines for progress, then with a pull parser.
 * That parse turns each start_end_coor element into a HotspotConfig and each page_duration into a
 * Size entry, and writes top-level settings to the issue's SharedPreferences. It then parses
 * toc.xml, when present, into TocEntry rows. Finally it deletes both XML files, so a later call on
 * the same folder throws FileNotFoundException when it opens the config.
 */
package com.jalrenia.viewer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrenia.reader.HotspotConfig;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.Size;
import com.jalrenia.reader.TocEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IssueConfigLoader {

	static public void loadConfig(Context context, String issueFolder,
			String issueId, int textScale, int textOffset,
			ProgressListener listener) throws IOException, XmlPullParserException {
		// Page number from the most recent page_number attribute; it tags every hotspot and page
		// duration that follows.
		int data_pageNumber_hotspot = 0;
		// Collects the current hotspot's attributes and text; it is replaced by a fresh map at
		// each start_end_coor.
		Map<String, String> items = new HashMap<String, String>();
		// Name of the last start tag, used to decide which setting a text event belongs to.
		String tag = "";

		// True between a start_end_coor start tag and its end tag.
		boolean hotspotOpen = false;
		IssueStore store = IssueStore.getInstance(context, issueId).open();
		// Clearing first means the store holds only what this parse adds.
		store.clear();
		ContentValues values = new ContentValues();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser xpp = factory.newPullParser();

		File xmlFile = new File(issueFolder + File.separator
				+ "JALRENIA_eMagazineConfig.xml");
		// A missing file is only logged here; the FileReader below then throws
		// FileNotFoundException.
		if (!xmlFile.isFile()) {
			System.out.println("Could not find XML");
		}

		// This first pass only counts lines, giving the denominator for progress.
		BufferedReader r = new BufferedReader(new FileReader(xmlFile));
		int totalLines = 0;
		String line;
		while ((line = r.readLine()) != null) {
			totalLines++;
		}
		r.close();

		FileInputStream fileInputStream = new FileInputStream(xmlFile);

		xpp.setInput(new InputStreamReader(fileInputStream));
		int eventType = xpp.getEventType();
		// Top-level settings go to a SharedPreferences file named after the issue id, and each put
		// is committed at once.
		SharedPreferences settings = context.getSharedPreferences(issueId,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Progress follows the parser's line position within the file
			int progress = (int) (((float) xpp.getLineNumber() / totalLines)
					* textScale) + textOffset;
			if (listener != null) {
				listener.onProgress(progress);
			}

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
			default:
				break;
			case XmlPullParser.START_TAG:
				tag = xpp.getName();

				// Page elements carry only the page_number attribute handled below. Inside a
				// hotspot, the name of any other child start tag is recorded as the hotspot type,
				// so the last child tag seen wins.
				if (!xpp.getName().equals("page")) {

					if (xpp.getName().equals("start_end_coor")) {
						// The new map is created before the attribute loop runs for this same
						// event, so the start_end_coor attributes land in it.
						items = new HashMap<String, String>();
						hotspotOpen = true;
					} else if (hotspotOpen) {
						items.put("type", xpp.getName());
					}

				}

				break;

			case XmlPullParser.END_TAG:
				if (xpp.getName().equals("start_end_coor")) {

					// x, y, width and height are required integers; if one is missing, parseInt
					// throws NumberFormatException on null.
					String data_type = items.get("type");
					String data_icon_before = items
							.get("icon_before");
					String data_icon_after = items.get("icon_after");
					int data_x = Integer.parseInt(items.get("x"));
					int data_y = Integer.parseInt(items.get("y"));
					int data_width = Integer.parseInt(items
							.get("width"));
					int data_height = Integer.parseInt(items
							.get("height"));
					String data_asset = items.get("asset");
					int data_top_x = 0;
					int data_top_y = 0;
					int data_top_width = 0;
					int data_top_height = 0;
					// The asset rectangle is read only when t_x exists, and then t_y, t_width and
					// t_height must exist too; otherwise all four stay 0.
					if (items.get("t_x") != null) {
						data_top_x = Integer.parseInt(items
								.get("t_x"));
						data_top_y = Integer.parseInt(items
								.get("t_y"));
						data_top_width = Integer.parseInt(items
								.get("t_width"));
						data_top_height = Integer.parseInt(items
								.get("t_height"));
					}
					String data_autoplay = items.get("autoplay");

					String data_CTRL = items.get("CTRL");
					String data_DISP_ATTRIB = items.get("DISP_ATTRIB");
					String data_to = items.get("to");
					String data_body = items.get("body");
					String data_attachment = items.get("attachment");
					String data_transition = items.get("transition");
					String data_duration = items.get("duration");
					String data_video_type = items.get("video_type");
					// repeat is true only for the exact text "yes"; any other value, or no
					// attribute, gives false.
					boolean data_repeat = false;
					if (items.get("repeat") != null) {

						String data_repeat_temp = items.get("repeat");

						if (data_repeat_temp.equals("yes")) {
							data_repeat = true;
						} else {
							data_repeat = false;
						}
					}

					boolean data_auto_transition = false;
					String data_transition_style = null;
					int data_transition_duration = 0;
					int data_transition_delay = 0;
					// When auto_transition is "yes", transition_duration and transition_delay
					// become required integers; otherwise the style stays null and both numbers
					// stay 0.
					if (items.get("auto_transition") != null) {
						String data_auto_transition_temp = items
								.get("auto_transition");

						if (data_auto_transition_temp.equals("yes")) {
							data_auto_transition = true;
						} else {
							data_auto_transition = false;
						}

						if (data_auto_transition) {

							data_transition_style = items
									.get("transition_style");
							data_transition_duration = Integer
									.parseInt(items
											.get("transition_duration"));
							data_transition_delay = Integer
									.parseInt(items
											.get("transition_delay"));
						}
					}
					// Open and close delays default to 0 when absent.
					int openDelay = 0;
					if (items.get("open_delay") != null) {
						openDelay = Integer.parseInt(items
								.get("open_delay"));
					}
					int closeDelay = 0;
					if (items.get("close_delay") != null) {
						closeDelay = Integer.parseInt(items
								.get("close_delay"));
					}
					String indicator = items.get("image_indicator");

					HotspotConfig hotspot = new HotspotConfig();
					// Each hotspot takes the page number from the latest page_number attribute and
					// a page index of 0.
					hotspot.setPageNumber(data_pageNumber_hotspot);
					hotspot.setPageIndex(0);
					hotspot.setType(data_type);
					hotspot.setIconBefore(data_icon_before);
					hotspot.setIconAfter(data_icon_after);
					hotspot.setIconX(data_x);
					hotspot.setIconY(data_y);
					hotspot.setIconWidth(data_width);
					hotspot.setIconHeight(data_height);
					hotspot.setLink(data_asset);
					hotspot.setAssetX(data_top_x);
					hotspot.setAssetY(data_top_y);
					hotspot.setAssetWidth(data_top_width);
					hotspot.setAssetHeight(data_top_height);
					hotspot.setAutoPlay(data_autoplay);
					hotspot.setDisplayAttribute(data_DISP_ATTRIB);
					hotspot.setControl(data_CTRL);
					hotspot.setOpenDelay(openDelay);
					hotspot.setCloseDelay(closeDelay);
					hotspot.setEmailTo(data_to);
					hotspot.setEmailBody(data_body);
					hotspot.setEmailAttachment(data_attachment);
					hotspot.setGalleryTransition(data_transition);
					hotspot.setGalleryDuration(data_duration);
					hotspot.setVideoType(data_video_type);
					hotspot.setRepeat(data_repeat);
					hotspot.setTransition(data_auto_transition);
					hotspot.setTransitionStyle(data_transition_style);
					hotspot.setTransitionDuration(data_transition_duration);
					hotspot.setTransitionDelay(data_transition_delay);
					hotspot.setShowIndex(indicator);
					store.addHotspot(hotspot);
					// Clearing the flag lets later text outside hotspots be read as settings
					// again.
					hotspotOpen = false;
					break;
				}

				break;

			case XmlPullParser.TEXT:
				// Whitespace-only text is skipped. Outside a hotspot, the text is matched against
				// the last start tag; inside one, it is stored as the asset and replaces any asset
				// attribute already in the map.
				if (!xpp.isWhitespace()) {
					if (!hotspotOpen) {
						if (tag.equals("docsrc")) {
							values.put("doc_src", xpp.getText());
							edit.putString("docsrc", xpp.getText()).commit();
						}

						else if (tag.equals("preprocPNG")) {
							values.put("pre_png", xpp.getText());
							edit.putString("preprocPNG", xpp.getText())
									.commit();

						}

						else if (tag.equals("zoom")) {
							values.put("zoom", xpp.getText());
							// zoom and backgroudMusic must be exactly "YES", while pageTransition
							// ignores case; the backgroudMusic tag is saved under the key
							// backgroundMusic.
							if (xpp.getText().equals("YES")) {
								edit.putBoolean("zoom", true).commit();
							} else {
								edit.putBoolean("zoom", false).commit();
							}

						}
						else if (tag.equals("orientation")) {
							values.put("orientation", xpp.getText());
							edit.putString("orientation", xpp.getText())
							.commit();

						}
						else if (tag.equals("backgroudMusic")) {
							if (xpp.getText().equals("YES")) {
								edit.putBoolean("backgroundMusic", true)
										.commit();
							} else {
								edit.putBoolean("backgroundMusic", false)
										.commit();
							}

						} else if (tag.equals("pageTransition")) {
							if (xpp.getText().equalsIgnoreCase("YES")) {
								edit.putBoolean("pageTransition", true).commit();
							} else {
								edit.putBoolean("pageTransition", false)
										.commit();
							}

						} else if (tag.equals("page_duration")) {
							// A page duration is stored as a Size whose width holds the current
							// page number and whose height holds the duration; for example, page 3
							// with duration 5 gives width 3 and height 5.
							int duration = Integer.parseInt(xpp.getText());
							Size entry = new Size();
							entry.setWidth(data_pageNumber_hotspot);
							entry.setHeight(duration);
							store.addSize(entry);
						}
					} else {
						items.put("asset", xpp.getText());
					}
				}
				break;
			}

			// getAttributeCount returns -1 for events other than START_TAG, so this loop runs only
			// on start tags. Every attribute except page_number goes into the current hotspot map,
			// and page_number updates the current page instead.
			int count = xpp.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String attributeName = xpp.getAttributeName(i);
				String attributeValue = xpp.getAttributeValue(i);

				if (attributeName != null && (!attributeName.equals("page_number"))) {
					items.put(attributeName, attributeValue);
				} else {
					data_pageNumber_hotspot = Integer.parseInt(attributeValue);
				}
			}
			eventType = xpp.next();
		}
		// The line-count reader is already closed; this closes the stream used for parsing.
		if (fileInputStream != null) {
			fileInputStream.close();
		}

		// tocitems is null until the first toc start tag, so no element before it may carry
		// attributes, or the put below throws NullPointerException.
		Map<String, String> tocitems = null;
		boolean tocOpen = false;
		XmlPullParserFactory factory_toc = XmlPullParserFactory.newInstance();
		factory_toc.setNamespaceAware(false);
		XmlPullParser xpp_toc = factory_toc.newPullParser();

		File xmlFile_toc = new File(issueFolder + File.separator
				+ "toc.xml");
		// A missing toc.xml is allowed: the message is logged and no TOC entries are added.
		if (!xmlFile_toc.isFile()) {
			System.out.println("Could not find XML");
		} else {
			FileInputStream fileInputStream_toc = new FileInputStream(
					xmlFile_toc);
			xpp_toc.setInput(new InputStreamReader(fileInputStream_toc));
			int eventType_toc = xpp_toc.getEventType();

			while (eventType_toc != XmlPullParser.END_DOCUMENT) {
				switch (eventType_toc) {
				case XmlPullParser.START_DOCUMENT:
				default:
					break;
				case XmlPullParser.START_TAG:
					if (xpp_toc.getName().equals("toc")) {
						tocitems = new HashMap<String, String>();
						tocOpen = true;
					}

					break;
				case XmlPullParser.END_TAG:
					if (xpp_toc.getName().equals("toc")) {

						// page_number is required and must be an integer; it comes from the
						// attribute or from the element's text, whichever was stored last.
						int toc_pageNumber = Integer
								.parseInt(tocitems
										.get("page_number"));
						String toc_title = tocitems.get("title");
						String toc_description = tocitems
								.get("description");
						String toc_thumbnail = tocitems
								.get("thumbnail");
						TocEntry entry = new TocEntry();
						entry.setPageNumber(toc_pageNumber);
						entry.setTitle(toc_title);
						entry.setDescription(toc_description);
						entry.setThumbnail(toc_thumbnail);
						store.addTocEntry(entry);
						tocOpen = false;
						break;
					}
					break;
				case XmlPullParser.TEXT:
					if (!xpp_toc.isWhitespace()) {
						// Any non-whitespace text while a toc is open, including the text of
						// nested elements, replaces page_number.
						if (tocOpen) {
							tocitems.put("page_number", xpp_toc.getText());
						}
					}
					break;
				}
				int count = xpp_toc.getAttributeCount();
				for (int i = 0; i < count; i++) {
					String attributeName = xpp_toc.getAttributeName(i);
					String attributeValue = xpp_toc.getAttributeValue(i);
					// Unlike the hotspot loop, this loop keeps page_number as an ordinary entry in
					// the map.
					tocitems.put(attributeName, attributeValue);
				}
				eventType_toc = xpp_toc.next();
			}
			if (fileInputStream_toc != null) {
				fileInputStream_toc.close();
			}
		}

		// Both XML files are removed only after a full parse; an exception earlier leaves them in
		// place.
		new File(issueFolder + File.separator
				+ "JALRENIA_eMagazineConfig.xml").delete();
		new File(issueFolder + File.separator + "toc.xml").delete();
	}
}
