/*
 * Adds a bookmark for the current page when the bookmark button is clicked. On the first bookmark
 * of a book it creates the book's BookForBookMark row through the activity's DAO, reads it back
 * and gives it an empty bookmarks collection. Each click then adds a Bookmark for
 * ReaderActivity.currentPage to that collection and refreshes the shared BookmarkAdapter. It
 * changes activity state (hasBookmarks, bookForBookmark, bookmarkAdapter) that PageChangeListener
 * and RemoveBookmarkListener also read.
 */
package com.jalrenia.reader;

import android.view.View;
import android.widget.Toast;

import com.jalrenia.entity.BookForBookMark;
import com.jalrenia.entity.Bookmark;
import com.jalrenia.entity.BookmarkAdapter;
import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;
import java.util.List;

class AddBookmarkListener implements View.OnClickListener
{

    final ReaderActivity activity;

    AddBookmarkListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // The buttons are swapped before the database work and swapped back if saving fails.
        if (this.activity.bookmarkButton.getVisibility() != View.GONE)
        {

            // The catch at the end undoes this swap, so a failed save shows the add button again.
            this.activity.bookmarkButton.setVisibility(View.GONE);
            this.activity.unbookmarkButton.setVisibility(View.VISIBLE);
        }

        try
        {

            // Add bookmark for the first time for this book
            // Create bookmarkForBook entry and Bookmark entry for this magazine
            if (this.activity.hasBookmarks == false)
            {
                try
                {
                    this.activity.bookForBookmarkDao.create(this.activity.bookForBookmark);
                    // The created entity is read back by matching on ReaderActivity.bookmarkTitle,
                    // and the first match replaces the in-memory one so later bookmarks link to
                    // the stored row; an empty result makes get(0) throw, which the outer catch
                    // treats as a failed save.
                    List<BookForBookMark> bookForBookmarkList = this.activity.bookForBookmarkDao.queryForMatchingArgs(new BookForBookMark(
                            ReaderActivity.bookmarkTitle));
                    this.activity.bookForBookmark = bookForBookmarkList.get(0);

                    // Puts an empty ORMLite collection in the entity's bookmarks field, which
                    // getBookmarks returns for the add below.
                    this.activity.bookForBookmarkDao.assignEmptyForeignCollection(
                            this.activity.bookForBookmark, "bookmarks");
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    // Rethrown after printing so the outer catch restores the buttons and shows
                    // the toast.
                    throw e;
                }

                ForeignCollection<Bookmark> bookmarks = this.activity.bookForBookmark.getBookmarks();
                Bookmark bookmark = new Bookmark();

                bookmark.setBookForBookmark(this.activity.bookForBookmark);
                bookmark.setPageno(ReaderActivity.currentPage);
                // Adding to an ORMLite ForeignCollection also inserts the Bookmark row, so this
                // call is the actual save.
                bookmarks.add(bookmark);

                // The adapter is built once and wired as both the list's adapter and its
                // item-click listener; later clicks only swap its list.
                if (this.activity.bookmarkAdapter == null)
                {
                    this.activity.bookmarkAdapter = new BookmarkAdapter(this.activity,
                            bookmarks);
                    this.activity.bookmarkAdapter.setItemClickSupportBookmarkListener(this.activity);
                    ReaderActivity.bookmarkList.setAdapter(this.activity.bookmarkAdapter);
                    ReaderActivity.bookmarkList.setOnItemClickListener(this.activity.bookmarkAdapter);
                }

                this.activity.bookmarkAdapter.setBookmarkList(bookmarks);
                this.activity.bookmarkAdapter.notifyDataSetChanged();
                // Set only after the add succeeded, so a failed first attempt takes the create
                // path again on the next click.
                this.activity.hasBookmarks = true;

            }
            else
            // Already have bookmark
            // Just add a bookmark to the bookmark list under this magazine
            {
                ForeignCollection<Bookmark> bookmarks = this.activity.bookForBookmark.getBookmarks();
                Bookmark bookmark = new Bookmark();
                bookmark.setBookForBookmark(this.activity.bookForBookmark);
                bookmark.setPageno(ReaderActivity.currentPage);
                bookmarks.add(bookmark);

                if (this.activity.bookmarkAdapter == null)
                {
                    this.activity.bookmarkAdapter = new BookmarkAdapter(this.activity,
                            bookmarks);
                    this.activity.bookmarkAdapter.setItemClickSupportBookmarkListener(this.activity);
                    ReaderActivity.bookmarkList.setAdapter(this.activity.bookmarkAdapter);
                    ReaderActivity.bookmarkList.setOnItemClickListener(this.activity.bookmarkAdapter);
                }

                this.activity.bookmarkAdapter.setBookmarkList(bookmarks);
                this.activity.bookmarkAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.activity.bookmarkButton.setVisibility(View.VISIBLE);
            this.activity.unbookmarkButton.setVisibility(View.GONE);
            Toast.makeText(this.activity, "Could not save the bookmark.", Toast.LENGTH_SHORT).show();
        }

    }

}
