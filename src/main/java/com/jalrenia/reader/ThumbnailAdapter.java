/*
 * Supplies one thumbnail row per file in the issue's pageviewthumbs folder. The constructor counts
 * the files and sizes every thumbnail from the first one. getView then builds each row, dims every
 * page but the current one, and queues a background decode of its image. Sizes and decode options
 * are static, so the latest constructor sets them for all instances.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.util.Utils;

import java.io.File;

/**
 * ThumbnailAdapter.java
 * The adapter that provides the thumbnails.
 *
 */
public class ThumbnailAdapter extends BaseAdapter {

	private String thumbnailDir = "";
	private String[] pagePaths;

	private LayoutInflater inflater;
	public static BitmapFactory.Options decodeOptions;

	public static int thumbWidth = 80;
	public static int thumbHeight = 200;

	private int pageCount = 0;

	public ThumbnailAdapter(Context context) {
		thumbnailDir = ReaderActivity.issuePath + "/pageviewthumbs";
		thumbWidth = Utils.screenWidthPercent((Activity) context, 20.0f);

		File dir = new File(thumbnailDir);
		// Every entry in the folder counts as a page, and the paths assume page1.jpg to pageN.jpg.
		// A missing or empty folder leaves the count at 0, with paths and inflater null, so no
		// rows are requested.
		if( dir.list() != null ) {
			pageCount = dir.list().length;
		}
		if(pageCount != 0) {
			pagePaths = new String[pageCount];
			for (int i = 0; i < pageCount; i++) {
				pagePaths[i] = thumbnailDir + "/page" + (i + 1) + ".jpg";
			}
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inInputShareable = true;
			decodeOptions.inPurgeable = true;
			decodeOptions.inTempStorage = new byte[32 * 1024];
			thumbHeight = Utils.screenHeightPercent((Activity) context, 16.0f);

			// A bounds-only pass on the first thumbnail picks a sample size for the target height
			// of 16% of the screen; the other thumbnails are treated as the same size.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pagePaths[0], decodeOptions);
			decodeOptions.inSampleSize = Utils.calculateSampleSize(decodeOptions, thumbHeight);
			decodeOptions.inJustDecodeBounds = false;

			Bitmap sample = Utils.decodeFile(pagePaths[0]); 
			if(sample != null) {
				// Width follows the sample's aspect ratio, multiplying before the integer divide:
				// a 600x800 image with thumbHeight 160 gives 600*160/800 = 120.
				thumbWidth = sample.getWidth() * thumbHeight / sample.getHeight();
			}
		}
	}

	public static boolean hasDocumentFile()
	{
		File docFile = new File(ReaderActivity.issuePath +
				File.separator + "uNDbULI6PvcQLO.bz");
		if(docFile.exists()) return true;
		else return false;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		return pagePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = inflater.inflate(LayoutIds.thumbnail_item, parent, false);	
		layout.setTag(position);
		layout.setPadding(10, 10, 10, 5);

		ImageView iconImageView = (ImageView) layout.findViewById(ViewIds.thumbnailImage);
		iconImageView.setLayoutParams(new RelativeLayout.LayoutParams(thumbWidth, thumbHeight));
		TextView descText = (TextView) layout.findViewById(ViewIds.description);

		descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		iconImageView.setAlpha(.3f);

		// currentPage is 1-based, so page 5 matches position 4; that row is fully opaque and kept
		// as the selected thumbnail.
		if (ReaderActivity.currentPage - 1 == position) {
			ReaderActivity.selectedThumbnail = iconImageView;
			iconImageView.setAlpha(1.f);
		}
		ThumbnailTask mDecodeBitmapTask = new ThumbnailTask(iconImageView);
		// The serial executor decodes thumbnails one at a time, in the order their rows are built.
		mDecodeBitmapTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{pagePaths[position]});

		descText.setText("Page " + (position + 1));
		return layout;
	}

}
