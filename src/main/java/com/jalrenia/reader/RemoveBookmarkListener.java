/*
 * Deletes the current page's bookmark for the open book when the remove button is clicked. It
 * swaps the add and remove buttons first and then refreshes the shared BookmarkAdapter from
 * bookForBookmark.
 */
package com.jalrenia.reader;

import android.view.View;

import com.jalrenia.entity.Bookmark;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

class RemoveBookmarkListener implements View.OnClickListener
{

    final ReaderActivity activity;
    Dao<Bookmark, String> bookmarkDao;
    ForeignCollection<Bookmark> bookmarks;

    RemoveBookmarkListener(ReaderActivity activity)
    {
        this.activity = activity;
        bookmarks = null;

    }

    public void onClick(View v)
    {
        if (this.activity.unbookmarkButton.getVisibility() != View.GONE)
        {
            this.activity.unbookmarkButton.setVisibility(View.GONE);
            this.activity.bookmarkButton.setVisibility(View.VISIBLE);
        }

        try
        {
            bookmarkDao = ReaderActivity.databaseHelper.getDao(Bookmark.class);

            bookmarks = this.activity.bookForBookmark.getBookmarks();
            Hashtable<String, Object> fieldValues = new Hashtable<String, Object>();
            // The keys are column names; the query matches the current page and the book row, and
            // only the first match is deleted, so duplicate bookmarks on one page need one click
            // each.
            fieldValues.put("PAGENO", ReaderActivity.currentPage);
            fieldValues.put("BOOK_FOR_BOOKMARK_ID", this.activity.bookForBookmark);
            List<Bookmark> matches = bookmarkDao.queryForFieldValues(fieldValues);

            Bookmark value = matches.get(0);
            bookmarkDao.delete(value);

            this.activity.bookmarkAdapter.setBookmarkList(this.activity.bookForBookmark.getBookmarks());

            this.activity.bookmarkAdapter.notifyDataSetChanged();
        }
        catch (SQLException e)
        {
            // A SQLException is only printed; unlike the add path, the buttons are not swapped
            // back.
            e.printStackTrace();
        }

    }

}
