/*
 * Runs in three steps. Before the fetch, the task registers itself as the activity's syncTask and
 * shows the loading bar. In the background it parses one XML list into the category and book lists
 * and then downloads every cover that is not on disk yet. On the UI thread it hides the bar and
 * either gives the fetched lists to the activity and prunes the stored data for the chosen mode,
 * or falls back to the stored shelf.
 */
package com.jalrenia.shelf;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Fetches a catalog list and brings the shelf in line with it: mode 1 the categories (shelfUrl),
 * mode 2 the books of a category (or all books), mode 3 the books found by a search. The list is
 * XML with one element per item and one attribute per field:
 * &lt;categories&gt;&lt;category id="1" name="Magazines"/&gt;&lt;/categories&gt; and
 * &lt;books&gt;&lt;book id="1" categoryId="1" title="" description="" url="" name="" cover="" priority=""/&gt;&lt;/books&gt;.
 * Covers are saved under storageRoot. When the server can't be reached, the stored shelf is shown.
 */
public class ProductDownloadTask extends AsyncTask<String, Void, Boolean> {
	private final ShelfActivity activity;
	private final int mode;
	private int categoryId = -1;
	private String categoryName = "";
	private String query;
	private final ArrayList<Category> categories = new ArrayList<Category>();
	private final ArrayList<Book> books = new ArrayList<Book>();

	public ProductDownloadTask(ShelfActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	@Override
	protected void onPreExecute() {
		// Registered before the fetch starts; the loading bar stays until onPostExecute hides it.
		activity.syncTask = this;
		activity.showLoadingBar();
	}

	private static InputStream open(String url) throws Exception {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		// Any status other than 200 becomes an exception, so the catch in doInBackground reports
		// failure.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
		}
		return response.getEntity().getContent();
	}

	private static int number(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// A missing attribute counts as 0, but a non-numeric one throws NumberFormatException,
		// which fails the whole fetch.
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static String text(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			InputStream in = open(urls[0]);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new InputStreamReader(in, "UTF-8"));
			// Only start tags are read. Any element other than category or book, including the
			// wrapping list element, is skipped, so one loop parses both kinds of list.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals("category")) {
					Category category = new Category();
					category.setId(number(parser, "id"));
					category.setName(text(parser, "name"));
					categories.add(category);
				} else if (parser.getName().equals("book")) {
					Book book = new Book();
					book.setId(number(parser, "id"));
					book.setCategoryId(number(parser, "categoryId"));
					book.setTitle(text(parser, "title"));
					book.setDescription(text(parser, "description"));
					book.setUrl(text(parser, "url"));
					book.setName(text(parser, "name"));
					book.setCover(text(parser, "cover"));
					book.setPriority(number(parser, "priority"));
					books.add(book);
				}
			}
			in.close();
			// A cover file that already exists is never fetched again, even if the book's cover
			// URL has changed; a book with an empty cover URL gets no file.
			for (Book book : books) {
				File cover = ShelfAdapter.coverFile(ShelfActivity.storageRoot, book);
				if (!cover.isFile() && book.getCover().length() > 0) {
					// Creates the covers folder the first time it is needed.
					cover.getParentFile().mkdirs();
					InputStream image = open(book.getCover());
					FileOutputStream out = new FileOutputStream(cover);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = image.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					image.close();
				}
			}
			// True only when the list and every missing cover were fetched; a single failed cover
			// makes the whole task report false even though the lists were parsed.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		activity.hideLoadingBarSlowly();
		if (!ok) {
			// The server can't be reached: show what is stored.
			switch (mode) {
			case 1:
				// Only this failure path sets needsReload before reloading the shelf.
				ShelfActivity.needsReload = true;
				activity.reloadShelf();
				break;
			case 2:
				if (ShelfActivity.sortByCategory) {
					activity.loadBooks(categoryId, categoryName);
				} else {
					// Without category sorting the stored books are searched, and the no-internet
					// dialog appears only when activity.books is still empty afterwards.
					activity.searchBooks();
					if (activity.books.isEmpty()) {
						activity.showNoInternetDialog();
					}
				}
				break;
			// Any mode other than 1 or 2 is handled as a search.
			default:
				activity.searchBooks(query);
				break;
			}
			return;
		}
		switch (mode) {
		case 1:
			// The fetched list is handed over before the pruning and reload calls, so they run
			// once the activity holds the server's list.
			activity.categories = categories;
			activity.deleteCategories();
			activity.reloadShelf();
			break;
		case 2:
			activity.books = books;
			if (ShelfActivity.sortByCategory) {
				activity.removeBooksInCategory(categoryId, 2);
				activity.loadBooks(categoryId, categoryName);
			} else {
				activity.deleteUnlistedBooks();
				activity.searchBooks();
			}
			break;
		default:
			activity.books = books;
			// The mode is passed along with the category; a search passes -1, as it is not tied to
			// one category.
			activity.removeBooksInCategory(-1, 3);
			activity.searchBooks(query);
			break;
		}
	}
}
