/*
 * Reads the book and the storage root from the launching intent, shows the saved cover when there
 * is one, and shows the title and description. The Download button hands the book's id, title,
 * issue folder and archive URLs back as string extras and closes the screen.
 */
package com.jalrenia.shelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenia.R;
import com.jalrenia.util.Utils;

import java.io.File;

/**
 * Shows an issue that is not downloaded yet (cover, title, description). Download returns
 * RESULT_OK with what ShelfActivity needs to start the DownloadTask.
 */
public class PreviewActivity extends Activity {
	private Book book;
	private String rootPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_preview_dialog);
		rootPath = getIntent().getStringExtra("root_path");
		book = (Book) getIntent().getSerializableExtra("book");
		// The cover comes only from the file that ProductDownloadTask saved; without that file the
		// image view keeps its layout default.
		File cover = ShelfAdapter.coverFile(rootPath, book);
		if (cover.isFile()) {
			((ImageView) findViewById(R.id.previewimg)).setImageBitmap(BitmapFactory.decodeFile(cover.getPath()));
		}
		((TextView) findViewById(R.id.titletv)).setText(book.getTitle());
		((TextView) findViewById(R.id.descriptiontv)).setText(book.getDescription());
	}

	/** The Download button (android:onClick). */
	public void download(View v) {
		Intent data = new Intent();
		// The id travels as text, the same form that ItemViewHolder.magId and the download task
		// map use.
		data.putExtra("mag_id", "" + book.getId());
		data.putExtra("mag_title", book.getTitle());
		// The storage root plus the zip base name of the archive URL; ShelfAdapter treats the
		// issue as downloaded when a folder of that base name exists inside this one.
		data.putExtra("location_issue", rootPath + File.separator + Utils.getZipBaseName(book.getUrl()));
		data.putExtra("mag_source_path", book.getUrl());
		data.putExtra("mag_page_path", book.getName());
		setResult(RESULT_OK, data);
		finish();
	}
}
