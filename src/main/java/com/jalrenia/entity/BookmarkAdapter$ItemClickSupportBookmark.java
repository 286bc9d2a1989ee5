package com.jalrenia.entity;

/**
 * Receives the 0-based page index of the tapped bookmark.
 */
public interface BookmarkAdapter$ItemClickSupportBookmark {
	void goToBookmarkpage(int position);
}
