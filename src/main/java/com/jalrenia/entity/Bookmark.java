/*
 * Maps one bookmark row: a page number, an image of the page stored as a byte array, and a
 * required foreign key to its BookForBookMark. foreignAutoRefresh makes OrmLite load the parent
 * book's fields whenever a bookmark is read. The parent's foreign collection sorts bookmarks by
 * the PAGENO column.
 */
package com.jalrenia.entity;

import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Bookmark")
public class Bookmark {

	private static final String TAG = "Bookmark";

	/**
	 * Đánh dấu
	 */
	public static final String BOOK_MARK = "Bookmark";

	/**
	 * Hình ảnh trang được chọn để đánh dấu
	 */
	public static final String BIT_MAP_FIELD = "BITMAP_PAGE";

	public static final String BOOK_FOR_BOOKMARK_ID = "BOOK_FOR_BOOKMARK_ID";

	/**
	 * Sắp xếp lại vị trí đánh dấu
	 */
	public static final String RE_ORDER = "RE_ORDER";
	/**
	 * Số thứ tự trang của đầu sách đươc đánh dấu
	 */
	public static final String PAGE_NO = "PAGENO";

	@DatabaseField(columnName = BIT_MAP_FIELD, dataType = DataType.BYTE_ARRAY)
	private byte[] bitmapPage;

	/**
	 * Because canBeNull is false, setBookForBookmark must be called before the row is created. The
	 * column stores only the parent's ID.
	 */
	@DatabaseField(columnName = BOOK_FOR_BOOKMARK_ID, foreign = true, foreignAutoRefresh = true, canBeNull = false)
	private BookForBookMark bookForBookmark;

	/**
	 * Boxed Integer, so it stays null until OrmLite assigns it on create; getId unboxes it, so
	 * call getId only on a stored row.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private Integer id;

	@DatabaseField(columnName = PAGE_NO)
	private int pageno;

	public Bookmark() {

	}

	/**
	 * Leaves bookForBookmark unset, so the owning book has to be attached with setBookForBookmark
	 * before saving.
	 */
	public Bookmark(int pageno, byte[] bitmapPage) {
		this.pageno = pageno;
		this.bitmapPage = bitmapPage;
		
		Log.d(TAG,"Bookmark");
	}

	public byte[] getBitmapPage() {
		return bitmapPage;
	}

	public BookForBookMark getBookForBookmark() {
		return bookForBookmark;
	}

	public int getId() {
		return id;
	}

	public int getPageno() {
		return pageno;
	}

	public void setBitmapPage(byte[] bitmapPage) {
		this.bitmapPage = bitmapPage;
	}

	public void setBookForBookmark(BookForBookMark bookForBookmark) {
		this.bookForBookmark = bookForBookmark;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}
}
