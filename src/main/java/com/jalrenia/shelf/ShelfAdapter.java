package com.jalrenia.shelf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.R;
import com.jalrenia.ResourceIds;
import com.jalrenia.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The shelf grid: one row per book with its cover (opaque when the issue folder exists, dimmed
 * otherwise), title, update ribbon, the progress of a running DownloadTask, and in edit mode (547)
 * the shake and the delete icon, which removes the files and stored data.
 */
public class ShelfAdapter extends BaseAdapter implements View.OnClickListener, View.OnAttachStateChangeListener {
	private final ShelfActivity activity;
	private final String storageRoot;
	private final int layoutRes;
	private ArrayList<Book> books;

	public ShelfAdapter(ShelfActivity activity, String storageRoot, int layoutRes, ArrayList<Book> books,
			GridView grid) {
		this.activity = activity;
		this.storageRoot = storageRoot;
		this.layoutRes = layoutRes;
		this.books = books;
	}

	/** Where ProductDownloadTask keeps the book's cover image. */
	static File coverFile(String storageRoot, Book book) {
		return new File(storageRoot + File.separator + "covers", "" + book.getId());
	}

	public void setBooks(ArrayList<Book> books) {
		this.books = books;
	}

	public Book getBook(int position) {
		return books.get(position);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return books.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Book book = books.get(position);
		// Rows are not recycled: a running DownloadTask keeps the row it was attached to.
		RelativeLayout row = (RelativeLayout) activity.getLayoutInflater().inflate(layoutRes, parent, false);
		ItemViewHolder holder = new ItemViewHolder();
		holder.magId = "" + book.getId();
		holder.coverView = row.findViewById(R.id.flip_bookcover);
		holder.progressBar = (ProgressBar) row.findViewById(R.id.flip_progress);
		holder.statusText = (TextView) row.findViewById(R.id.flip_status);
		holder.ribbonImage = (ImageView) row.findViewById(R.id.flip_ribbon);
		holder.progressLayout = holder.ribbonImage;
		holder.deleteIcon = row.findViewById(R.id.flip_delete);
		row.setTag(holder);

		((TextView) row.findViewById(R.id.book_title)).setText(book.getTitle());
		File cover = coverFile(storageRoot, book);
		if (cover.isFile()) {
			((ImageView) holder.coverView).setImageBitmap(BitmapFactory.decodeFile(cover.getPath()));
		}
		String base = Utils.getZipBaseName(book.getUrl());
		boolean downloaded = new File(storageRoot + File.separator + base + File.separator + base).isDirectory();
		holder.coverView.setAlpha(downloaded ? 1f : 0.5f);
		if (downloaded && activity.bookStore.hasUpdate(holder.magId)) {
			holder.ribbonImage.setImageResource(ResourceIds.update_ribbon);
			holder.ribbonImage.setVisibility(View.VISIBLE);
		}
		// A running download shows on the row that is on screen (the grid also makes rows only to measure).
		row.addOnAttachStateChangeListener(this);
		holder.deleteIcon.setTag(book);
		holder.deleteIcon.setOnClickListener(this);
		if (ShelfActivity.animationState == 547) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
			row.setAnimation(shakeAnimation);
			shakeAnimation.start();
			if (downloaded) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
		}
		return row;
	}

	@Override
	public void onViewAttachedToWindow(View row) {
		ItemViewHolder holder = (ItemViewHolder) row.getTag();
		DownloadTask task = ShelfActivity.downloadTasks.get(holder.magId);
		if (task != null) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			task.attachViews(holder.progressBar, (RelativeLayout) row);
		}
	}

	@Override
	public void onViewDetachedFromWindow(View row) {
	}

	/** The delete icon of a downloaded row: removes the issue folder, its database and preferences. */
	@Override
	public void onClick(View deleteIcon) {
		Book book = (Book) deleteIcon.getTag();
		ItemViewHolder holder = (ItemViewHolder) ((View) deleteIcon.getParent()).getTag();
		String base = Utils.getZipBaseName(book.getUrl());
		Utils.deleteRecursively(new File(storageRoot + File.separator + base));
		activity.deleteDatabase(base);
		activity.getSharedPreferences(base, Context.MODE_PRIVATE).edit().clear().commit();
		activity.bookStore.markDeleted(holder.magId);
		holder.coverView.setAlpha(0.5f);
		holder.deleteIcon.setVisibility(View.GONE);
		holder.ribbonImage.setVisibility(View.GONE);
	}
}
