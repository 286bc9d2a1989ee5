package com.jalrenia.reader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.jalrenia.ColorIds;
import com.jalrenia.ResourceIds;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * PdfPagerAdapter.java
 * Class to manage dynamic pages for PDF file.
 */
public class PdfPagerAdapter extends PagerAdapter {

	private int pageCount;
	private HotspotManager hotspotHost;
	private String pageExtension;
	private String basePath;
	BitmapFactory.Options decodeOptions = null;
	
	private Point pageSize;
	private Context context;
	
	PDRectangle[] pageSizes = null;
	
	/**
	 * Page count, extension and view size are read from ReaderActivity's static fields once, here,
	 * so later changes there do not reach this adapter. The page sizes stay null when neither file
	 * exists or loading throws.
	 */
	public PdfPagerAdapter(Context context, HotspotManager hotspotHost, String issuePath, String pagePath) {
		this.context = context;
		this.hotspotHost = hotspotHost;
		this.basePath = pagePath;
		
		this.pageCount = ReaderActivity.pageCount;
		this.pageExtension = ReaderActivity.pageExtension;
		this.pageSize = ReaderActivity.viewSize;

		try {
			// Look for the PDF magazine.pdf
			File file = new File(issuePath + File.separator + "magazine.pdf");
			// magazine.pdf takes precedence, and the other file is tried only when it is absent.
			if(file.exists()) {
				// Load the PDF to get the page sizes.
				RandomAccessFile magFile = new RandomAccessFile(file, "r"); //$NON-NLS-1$
				FileChannel ch =  magFile.getChannel();
				ByteBuffer buf = ch.map(
						FileChannel.MapMode.READ_ONLY, 0, ch.size());
				// Closing the file here is fine because a mapped buffer stays valid after its
				// channel is closed.
				magFile.close();

				pageSizes = readPageSizes(buf);
			} else {
				file = new File(issuePath + File.separator + "uNDbULI6PvcQLO.bz");
				if(file.exists()) {
					// Load the PDF to get the page sizes.
					RandomAccessFile magFile = new RandomAccessFile(file, "r"); //$NON-NLS-1$
					FileChannel ch =  magFile.getChannel();
					ByteBuffer buf = ch.map(
							FileChannel.MapMode.READ_ONLY, 0, ch.size());
					magFile.close();

					pageSizes = readPageSizes(buf);
				}
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Reads the size of each page, in points, of the PDF held in the buffer; throws when it is not
	 * a readable PDF. The document is closed again before this returns.
	 */
	private static PDRectangle[] readPageSizes(ByteBuffer buffer) throws IOException {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		PDDocument document = PDDocument.load(bytes);
		try {
			PDRectangle[] sizes = new PDRectangle[document.getNumberOfPages()];
			for (int i = 0; i < sizes.length; i++) {
				PDPage page = document.getPage(i);
				PDRectangle box = page.getCropBox();
				// A page turned by 90 or 270 degrees shows its sides swapped.
				if (page.getRotation() % 180 != 0) {
					sizes[i] = new PDRectangle(box.getHeight(), box.getWidth());
				} else {
					sizes[i] = box;
				}
			}
			return sizes;
		} finally {
			document.close();
		}
	}

	/**
	 * Fit the specified page size within the view size, keeping the aspect ratio.
	 * @param x page width
	 * @param y page height
	 * @return the fitted size
	 */
	private Point fitSize(float x, float y) {
		// Example: view 1080x1920, page 612x792 gives fittedHeight 1397.6, which fits, so
		// 1080x1397. View 1920x1080 gives 2484.7, which is too tall, so the width becomes 834 and
		// the result is 834x1080. Values are truncated to int.
		float w = pageSize.x;
		float h = pageSize.y;
		float fittedHeight = w * y / x;
		if(fittedHeight > h) {
			w = h * x / y;
		} else {
			h = fittedHeight;
		}
		return new Point((int) w, (int) h);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		// The hotspot host is notified before the pager re-queries its items.
		hotspotHost.onReady();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * Pager state is never saved, so pages are rebuilt from scratch after restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// From here on position is one-based. It is used for the document page, the view tag, the
		// page file name and the hotspot key.
		position += 1;
		hotspotHost.resetViewLists();

		// Fit the PDF page size to the view. Without a readable PDF the fit size taken from page1's
		// image stands in, as it does for the hotspot scale before any page is read.
		PDRectangle page = pageSizes != null ? pageSizes[position - 1] : null;
		float w = page != null ? page.getWidth() : ReaderActivity.fitSize.x;
		float h = page != null ? page.getHeight() : ReaderActivity.fitSize.y;

		Point pageSize = fitSize(w, h);
		ZoomLayout zoomLayout = new ZoomLayout(context);
		zoomLayout.setPageWidth(pageSize.x);
		zoomLayout.setPageHeight(pageSize.y);
		zoomLayout.setTag(position);
		zoomLayout.setPath(basePath + "/page" + position + pageExtension);
		zoomLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		zoomLayout.removeAllViews();
		zoomLayout.setBackgroundColor(context.getResources().getColor(ColorIds.reader_bg));

		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(pageSize.x, pageSize.y);
		layoutParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT, 1);
		android.widget.ImageView coverImage = new android.widget.ImageView(context);
		// Show a placeholder logo while the page image is loaded.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT, 1);
		coverImage.setLayoutParams(params);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		coverImage.setAdjustViewBounds(true);
		coverImage.setImageResource(ResourceIds.logo_bg);
		zoomLayout.addView(coverImage);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Load the main screen image using the background task...
		ImageView backgroundImage = new ImageView(context);
		// The tags "overlay", "table" and "hotspot" are looked up by layoutOverlays, so renaming
		// one means changing both places.
		backgroundImage.setTag("overlay");
		backgroundImage.setLayoutParams(layoutParams);
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		backgroundImage.setAdjustViewBounds(true);
		// The task holds only a weak reference to the image view. It is also handed to the zoom
		// layout through setBackgroundTask.
		PageBitmapTask mDecodeBitmapTask = new PageBitmapTask(this, backgroundImage);
		mDecodeBitmapTask.execute(basePath + "/page" + position + pageExtension);
		zoomLayout.setBackgroundTask(mDecodeBitmapTask);
		relativeLayout.addView(backgroundImage);

		// Add the table image layer on top of the background
		TaskHolderLayout tableLayout = new TaskHolderLayout(context);
		tableLayout.setTag("table");
		tableLayout.setOrientation(LinearLayout.VERTICAL);
		tableLayout.setLayoutParams(layoutParams);
		// The tile grid is 4x4. Each row gets a quarter of the fitted height and each cell a
		// quarter of the width, so 1080x1397 gives 270x349 cells, and integer division can drop a
		// few pixels.
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageSize.y/4);
		LinearLayout rows[] = new LinearLayout[4];
		rows[0] = new LinearLayout(context);
		rows[0].setOrientation(LinearLayout.HORIZONTAL);
		rows[0].setLayoutParams(tableRowParams);
		rows[1] = new LinearLayout(context);
		rows[1].setOrientation(LinearLayout.HORIZONTAL);
		rows[1].setLayoutParams(tableRowParams);
		rows[2] = new LinearLayout(context);
		rows[2].setOrientation(LinearLayout.HORIZONTAL);
		rows[2].setLayoutParams(tableRowParams);
		rows[3] = new LinearLayout(context);
		rows[3].setOrientation(LinearLayout.HORIZONTAL);
		rows[3].setLayoutParams(tableRowParams);

		// Add the rows to the table image
		tableLayout.addView(rows[0]);
		tableLayout.addView(rows[1]);
		tableLayout.addView(rows[2]);
		tableLayout.addView(rows[3]);
		// A transparent background lets the page image show through empty cells.
		tableLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams tableCellParams = new LinearLayout.LayoutParams(pageSize.x/4, pageSize.y/4);
		// The inner loop adds one cell per column to row i.
		for(int i = 0; i < 4; ++i) {
			for(int p = 0; p < 4; ++p) {
				ImageView tableCellImage = new ImageView(context);
				tableCellImage.setLayoutParams(tableCellParams);
				tableCellImage.setScaleType(ImageView.ScaleType.FIT_XY);
				if(i == 0) {
					rows[0].addView(tableCellImage);
				}
				else if(i == 1) {
					rows[1].addView(tableCellImage);
				}
				else if(i == 2) {
					rows[2].addView(tableCellImage);
				}
				else if(i == 3) {
					rows[3].addView(tableCellImage);
				}
			}
		}
		relativeLayout.addView(tableLayout);

		zoomLayout.addView(relativeLayout);

		// Load and configure hotspot related views and layers
		RelativeLayout hotspotsLayout = hotspotHost.loadPage(position + "", context, w, h, pageSize.x, pageSize.y);

		if(hotspotsLayout != null) {
			hotspotsLayout.setTag("hotspot");
			hotspotsLayout.setLayoutParams(layoutParams);
			relativeLayout.addView(hotspotsLayout);
			// The hotspot layer is added last and brought to front but starts hidden.
			// PageBitmapTask shows it once the page image has decoded.
			hotspotsLayout.bringToFront();
			hotspotsLayout.setVisibility(View.INVISIBLE);
		}

		((ViewPager) collection).addView(zoomLayout);
		return zoomLayout;
	}
	// Always recreate the pages when the data set changes.
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
	   ((ViewPager) collection).removeView((View) view);
	}

	/**
	 * Drops the shared decode options and takes the page count, extension and view size from
	 * ReaderActivity again, so pages made from now on follow the current layout. The page sizes
	 * stay as read.
	 */
	public void destroy() {
		decodeOptions = null;
		pageCount = ReaderActivity.pageCount;
		pageExtension = ReaderActivity.pageExtension;
		pageSize = ReaderActivity.viewSize;
	}

	/**
	 * Resizes the overlay, table and hotspot layers to the page size
	 * of the given zoom layout.
	 * @param zoomLayout
	 */
	public void layoutOverlays(ZoomLayout zoomLayout) {
		// The page keeps its aspect ratio and is fitted to the current view size again.
		Point fitted = fitSize(zoomLayout.getPageWidth(), zoomLayout.getPageHeight());
		zoomLayout.setPageWidth(fitted.x);
		zoomLayout.setPageHeight(fitted.y);
		RelativeLayout.LayoutParams resize =
				new RelativeLayout.LayoutParams((int) zoomLayout.getPageWidth(), (int) zoomLayout.getPageHeight());
		resize.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT, 1);

		// The overlay and table layers are always created by instantiateItem. The hotspot layer is
		// optional, hence the null check below.
		View view = zoomLayout.findViewWithTag("overlay");
		view.setLayoutParams(resize);

		view = zoomLayout.findViewWithTag("table");
		view.setLayoutParams(resize);
		// Each tile row and cell takes a quarter of the new size, as in instantiateItem.
		ViewGroup table = (ViewGroup) view;
		for(int i = 0; i < table.getChildCount(); ++i) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fitted.y/4));
			for(int p = 0; p < row.getChildCount(); ++p) {
				row.getChildAt(p).setLayoutParams(new LinearLayout.LayoutParams(fitted.x/4, fitted.y/4));
			}
		}

		RelativeLayout hotspotLayer = (RelativeLayout) zoomLayout.findViewWithTag("hotspot");
		if(hotspotLayer != null) {
			hotspotLayer.setLayoutParams(resize);
		}
	}
}
