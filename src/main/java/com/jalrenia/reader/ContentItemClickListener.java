/*
 * Handles a tap on a table-of-contents row: hides the reader controls, logs the choice and jumps
 * to the row's page.
 */
package com.jalrenia.reader;

import android.view.View;
import android.widget.AdapterView;

import com.jalrenia.util.EventLogger;

class ContentItemClickListener implements AdapterView.OnItemClickListener
{
    final ReaderActivity activity;

    ContentItemClickListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    public
            void
            onItemClick(final android.widget.AdapterView<?> parent, final View view, final int pos,
                    final long id)
    {
        // Each row view carries a TocViewHolder as its tag, which supplies the target page number.
        TocViewHolder holder = (TocViewHolder) view.getTag();

        ReaderActivity.hideControls();

        EventLogger.logTocSelection(ReaderActivity.bookTitle, "" + holder.pageNo);
        
        ReaderActivity.goToPage(holder.pageNo);
    }
}
