/*
 * Shows a book's bookmarks as list rows, each with a page thumbnail and a "Page : n" caption, and
 * turns a row click into a jump to that page. The constructor and setBookmarkList copy the OrmLite
 * foreign collection into an ArrayList, so rows can be fetched by position without querying again.
 * Thumbnails come from the folder named by ReaderActivity.issuePath, and CheckDecodeFile picks the
 * decoding path. setItemClickSupportBookmarkListener must be called before any click, because
 * onItemClick hands the page to that listener.
 */
package com.jalrenia.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.util.ImageLoader;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class BookmarkAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "BookmarkAdapter";

	/**
	 * Implemented by the reader to move to a page; it receives a zero-based page index.
	 */
	public interface ItemClickSupportBookmark {
		void goToBookmarkpage(int position);
	}

	/**
	 * Checks for a fixed file name in the issue folder. When that file exists, getView loads
	 * thumbnails through ImageLoader's decrypt-and-scale path.
	 */
	public static boolean CheckDecodeFile() {
		final String path = ReaderActivity.issuePath + File.separator
				+ "uNDbULI6PvcQLO.bz";
		File bz = new File(path);
		if (bz.exists()) {
			return true;
		}
		return false;
	}

	private ArrayList<Bookmark> bookMarkArray = null;

	private Bitmap bitmap;

	private ItemClickSupportBookmark readerAct;

	private ForeignCollection<Bookmark> bookmarkList;

	private LayoutInflater inflater;

	public BookmarkAdapter(Context context,
			ForeignCollection<Bookmark> bookmarkList) {

		Log.d(TAG, "BookmarkAdapter");
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bookmarkList = bookmarkList;
		// The loop walks the iterator size() times, so the array keeps the collection's ascending
		// page order. Any exception leaves a partial list and is only printed.
		bookMarkArray = new ArrayList<Bookmark>();
		try {
			Iterator<Bookmark> iterator = this.bookmarkList.iterator();
			for (int i = 0; i < bookmarkList.size(); i++) {
				bookMarkArray.add(iterator.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ForeignCollection<Bookmark> getBookmarkList() {
		return this.bookmarkList;
	}

	@Override
	public int getCount() {
		return bookmarkList.size();
	}

	@Override
	public Object getItem(int location) {
		return bookMarkArray.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Bookmark item = bookMarkArray.get(position);
		// Rows are recycled: a view is inflated only when convertView is null, and every child
		// below is reset for the current position.
		if (convertView == null) {
			final int layout = LayoutIds.book_mark;
			convertView = inflater.inflate(layout, parent, false);
		}
		convertView.setTag(Integer.valueOf(position));
		convertView.setPadding(0, 5, 0, 5);
		final ImageView imageView = (ImageView) convertView
				.findViewById(ViewIds.book_mark_image);
		imageView.setBackgroundColor(Color.WHITE);
		// Both branches build page<n>.jpg under pageviewthumbs. With the marker file, the bytes go
		// through ImageLoader.decryptFile and are scaled to 150x200; otherwise BitmapFactory
		// decodes the file at its own size.
		if (CheckDecodeFile()) {
			String path = ReaderActivity.issuePath + File.separator
					+ "pageviewthumbs" + File.separator + "page"
					+ item.getPageno() + ".jpg";
			final int width = 150;
			final int height = 200;
			final byte[] encData = ImageLoader.decryptFile(path);
			bitmap = ImageLoader.decodeScaledBitmap(encData, width, height);
		} else {
			String path = ReaderActivity.issuePath + File.separator
					+ "pageviewthumbs" + File.separator + "page"
					+ item.getPageno() + ".jpg";
			bitmap = BitmapFactory.decodeFile(path);
			imageView.setImageBitmap(bitmap);
		}
		imageView.setImageBitmap(bitmap);
		// A fixed 150x200 pixel box; FIT_CENTER keeps the aspect ratio inside it, so a 300x300
		// thumbnail shows as 150x150.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 200);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final TextView titleView = (TextView) convertView
				.findViewById(ViewIds.bookmark_description);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleView.setText("Page : " + item.getPageno());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Bookmark item = (Bookmark) getItem(position);
		// Page numbers are stored one-based, so a bookmark on page 5 jumps to index 4.
		int pageno = item.getPageno() - 1;
		readerAct.goToBookmarkpage(pageno);
	}

	/**
	 * Rebuilds the positional copy from the new collection, and unlike the constructor it lets
	 * iteration errors propagate. It does not notify observers, so the list redraws only after
	 * notifyDataSetChanged.
	 */
	public void setBookmarkList(ForeignCollection<Bookmark> bookmarkList) {
		this.bookmarkList = bookmarkList;
		bookMarkArray = new ArrayList<Bookmark>();
		Iterator<Bookmark> iterator = this.bookmarkList.iterator();
		for (int i = 0; i < bookmarkList.size(); i++) {
			bookMarkArray.add(iterator.next());
		}
	}

	public void setItemClickSupportBookmarkListener(
			ItemClickSupportBookmark readerAct) {
		this.readerAct = readerAct;
	}

}
