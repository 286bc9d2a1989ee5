/*
 * Maps a book row in the BookForBookmark table, keyed by a generated ID and holding a book name,
 * to the Bookmark rows that point back at it. OrmLite supplies those rows through a lazy foreign
 * collection sorted by page number, ascending. getListPageno turns that collection into a lookup
 * of page numbers as strings.
 */
package com.jalrenia.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Hashtable;

@DatabaseTable(tableName = "BookForBookmark")
public class BookForBookMark {

	public static final String BOOK_NAME = "BOOK_NAME";
	public static final String FORIEIGN_BOOKMARK = "bookmarks";
	public static final String ID = "ID";

	@DatabaseField(columnName = ID, generatedId = true)
	private java.lang.Integer id;

	/**
	 * This is the only field in the unique combo, so no two rows can share a book name.
	 */
	@DatabaseField(columnName = BOOK_NAME, uniqueCombo = true)
	private String bookName;

	/**
	 * Not eager, so OrmLite fills this when the row is read through a DAO, and each iteration
	 * queries the Bookmark table ordered by Bookmark.PAGE_NO.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = Bookmark.PAGE_NO, orderAscending = true)
	ForeignCollection<Bookmark> bookmarks;

	public BookForBookMark() {

	}

	public BookForBookMark(String bookName) {
		this.bookName = bookName;
	}

	public String getBookName() {
		return bookName;
	}

	public ForeignCollection<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public java.lang.Integer getId() {
		return id;
	}
	/**
	 * Key and value are both the page number as text, so bookmarks on pages 3, 7 and 7 give
	 * {"3"="3", "7"="7"}, with duplicates collapsed. It needs the collection set by OrmLite, and
	 * iterating it reads from the database.
	 */
	public Hashtable<String, String> getListPageno() {
		Hashtable<String, String> listPageno = new Hashtable<String, String>();
		for (Bookmark bookmark : this.bookmarks) {
			listPageno.put(String.valueOf(bookmark.getPageno()),
					String.valueOf(bookmark.getPageno()));
		}
		return listPageno;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookmarks(ForeignCollection<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public void setId(java.lang.Integer id) {
		this.id = id;
	}

}
