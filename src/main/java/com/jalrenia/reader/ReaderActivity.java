/*
 * Shows a downloaded issue as a full-screen page reader. The issue folder, titles and magazine
 * name come from the launching intent, and the image files in the pages folder are counted. A
 * fresh start builds a new root layout and waits for a global layout listener. If the static root
 * layout from an earlier instance still exists, the pager is instead rebuilt on it with a new
 * adapter and hotspot manager. Most view and reading state lives in static fields that the helper
 * listeners, adapters and the static show, hide and jump methods share, and releaseViews clears
 * them on exit. computeLayoutSizes derives the screen, page and scaled sizes that paging and zoom
 * rely on. setupControls binds the toolbar, ORMLite bookmarks, thumbnails, table of contents and
 * share menu.
 */
package com.jalrenia.reader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.jalrenia.LayoutIds;
import com.jalrenia.ResourceIds;
import com.jalrenia.StringIds;
import com.jalrenia.ViewIds;
import com.jalrenia.database.DatabaseHelper;
import com.jalrenia.entity.BookForBookMark;
import com.jalrenia.entity.Bookmark;
import com.jalrenia.entity.BookmarkAdapter;
import com.jalrenia.entity.BookmarkAdapter.ItemClickSupportBookmark;
import com.jalrenia.hotspot.DetachCleanupLayout;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.VideoPlayerView;
import com.jalrenia.hotspot.YoutubeTextureVideoView;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.EventLogger;
import com.jalrenia.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Of the gesture callbacks, only onScroll does anything: it hides the controls. The bookmark
 * interface lets the bookmark adapter ask this activity to change page.
 */
public class ReaderActivity extends FragmentActivity implements OnGestureListener,ItemClickSupportBookmark{
	/**
	 * The toolbar views are static so that the static showControls, hideControls, hideToc and
	 * goToPage methods can reach them without an activity reference. releaseViews sets
	 * buttonsLayout back to null.
	 */
	protected static RelativeLayout buttonsLayout;
	static ViewSwitcher controlSwitcher;

	static RelativeLayout lowerButtons;

	/**
	 * Guards showControls and hideControls so that each slide animation runs only when the state
	 * actually flips.
	 */
	public static boolean controlsVisible;

	static ListView bookmarkList;

	/**
	 * The thumbnail image currently drawn at full alpha. highlightThumbnail compares against it so
	 * it skips re-dimming when the target is already selected.
	 */
	public static ImageView selectedThumbnail;

	/**
	 * Set from the "orientation" preference: "Portrait" maps to portrait, and any other stored
	 * string maps to landscape.
	 */
	public static int orientation;
	/**
	 * viewSize is the display size minus the content area's top offset, and pageSize is page1's
	 * pixel size. fitSize keeps page1's size, except that 1536x2048 and 2048x1536 collapse to
	 * 768x1024 and 1024x768. scaledSize is the page fitted into the view.
	 */
	public static Point viewSize, pageSize, fitSize, scaledSize;

	static RelativeLayout rootLayout;

	static TextView mPageIndicator;

	/**
	 * magName also names the SharedPreferences file and the IssueStore instance. bookmarkTitle is
	 * the key used to look up this book's bookmark row.
	 */
	public static String magName = "", issuePath = "", bookmarkTitle = "", bookTitle="", pageExtension = "";

	static String magId = "";

	/**
	 * currentPageKey is the Bundle key under which onSaveInstanceState stores the page number.
	 */
	public static String currentPageKey = "currentPage", restorePageKey = "isRestorePage";

	/**
	 * currentPage is 1-based while pager items are 0-based, so page 5 is item 4. pageCount counts
	 * every entry in the pages folder, whatever its type.
	 */
	public static int currentPage = 1, pageCount = 0;

	/**
	 * Filled by computeLayoutSizes; scrollToThumbnail uses viewWidth to centre the selected
	 * thumbnail.
	 */
	private static int viewWidth = 0, viewHeight = 0;

	public static boolean tocShown = false;

	private static HListView thumbnailStrip;

	/**
	 * Starts true and becomes false at the end of setupControls; onScroll hides the controls only
	 * after that.
	 */
	public static boolean initialized = true;

	/**
	 * goToPage sets pendingJump before changing the item, so the page change listener can tell a
	 * jump from a swipe.
	 */
	static boolean pendingJump = false, pagerReady = false;

	/**
	 * flurryEnabled gates the Flurry session calls in onStart and onStop.
	 */
	public static boolean flurryEnabled = false, autoHideEnabled=true;

	// The first three are set by the flows that open the reader; the page and hotspot code reads the others.
	public static boolean readerFlagDisabled = false, animationEnabled = false, showHtmlCloseButton = true,
			showWebControls = true, logPages = true;
	public static int readerSetting = 0;

	// Set on low memory; the next page change then releases the wider hotspot memory once.
	public static boolean releaseMemory = false;

	public static boolean fullscreenRequested = false;

	/**
	 * Non-null while web content is in a custom full-screen view. Back press, onStop and
	 * configuration changes close that view before doing anything else.
	 */
	public static View fullScreenView;

	public static CustomViewCallback customViewCallback;

	static boolean zoomEnabled = false;

	/**
	 * musicEnabled comes from preferences. While musicPaused is true, onPause leaves both the
	 * overlays and the music alone.
	 */
	private static boolean musicEnabled = false, musicPaused = false,

	pageTransitionEnabled = false;

	/**
	 * onResume prepares and starts the music only when this is 1.
	 */
	static int musicState = 1;
	private Dao<Bookmark, Integer> bookmarkDao;
	Dao<BookForBookMark, Integer> bookForBookmarkDao;
	
	private CallbackManager callbackManager;
	ShareDialog shareDialog;
	BookForBookMark bookForBookmark;
	ImageButton bookmarkButton;
	ImageButton unbookmarkButton;
	/**
	 * True only when a stored row for this book was found. Only then does setupControls choose
	 * between the bookmark and unbookmark buttons.
	 */
	boolean hasBookmarks;
	
	/**
	 * Starts true, and only computeLayoutSizes clears it, when the heap limit exceeds 45,000,000
	 * bytes. While it is true, recycleOffscreenPages does nothing.
	 */
	public static boolean lowMemory = true;

	/**
	 * The per-magazine store; it supplies the page map and the table-of-contents cursor.
	 */
	private static IssueStore issueDatabase = null;

	/**
	 * Cleared and then replaced on every onCreate with the store's current page map.
	 */
	private static SparseIntArray pageCache = null;

	public static CustomWebView customWebView;
	public static DatabaseHelper databaseHelper;
	public static ViewPager pager;
	static HotspotManager hotspotManager;

	/**
	 * Stays empty unless setupControls sets it; it is appended to the text of every share intent.
	 */
	static String shareUrl = "";

	/**
	 * issuePath + "/pages"; page files are named pageN plus pageExtension.
	 */
	String pagesDir;

	final int forwardStep = 2,backStep=1;
	private ZoomLayout coverView = null;
	YoutubeTextureVideoView videoView = null;

	/**
	 * Looked up directly inside issuePath, not inside the pages folder.
	 */
	private final String musicFileName = "bgmusic.mp3";
	MediaPlayer musicPlayer;
	boolean firstLoad = true;
	/**
	 * Set on the reuse path of onCreate, before PageLoadTask is posted to reload the pages.
	 */
	boolean reloading = false;

	// Touch and zoom state
	float downX = 0f, downY = 0f;
	PointF startPoint = new PointF(0f, 0f);
	PointF scalePoint = new PointF(1f, 1f);
	float scale = 1f, savedScale = 1f;
	float lastX = 0f, lastY = 0f, pivotX = 0f, pivotY = 0f, offsetX = 0f, offsetY = 0f;
	float savedTranslateX = 0f, savedTranslateY = 0f;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	/**
	 * A zoomRatio of -1 means "not computed yet": computeLayoutSizes fills it only then, and
	 * onConfigurationChanged resets it to -1. tileThreshold is half the page width in portrait or
	 * half the page height in landscape.
	 */
	int zoomRatio = -1, tileThreshold = 768;

	private ForeignCollection<Bookmark> bookmarkCollection = null;
	BookmarkAdapter bookmarkAdapter = null;
	boolean gestureEnabled = true;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		issuePath = intent.getStringExtra("issuePath");
		bookTitle = intent.getStringExtra("bookTitle");
		bookmarkTitle = bookTitle;
		magId = intent.getStringExtra("magId");
		magName = intent.getStringExtra("magName");

		// Runs after magName is read, because the preferences file is named after the magazine.
		loadPreferences();
		pagesDir = issuePath + "/pages";


		// Only page1 is checked, and the extension found is used for every page, including the
		// bounds decode in computeLayoutSizes.
		if (new File(pagesDir + "/page1.png").exists()){
			pageExtension = ".png";
		}
		else{
			pageExtension = ".jpg";
		}
		File pagesDirFile = new File(pagesDir);
		// File.list returns null when the folder is missing or unreadable; pageCount then keeps
		// its previous static value, which is 0 on a first launch.
		if(pagesDirFile.list() != null){
			pageCount = pagesDirFile.list().length;
		}



		// rootLayout is static, so it is non-null only when an earlier instance left it behind; in
		// that case the existing views are re-wired instead of rebuilt.
		if (rootLayout == null) {
			rootLayout = new RelativeLayout(this);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				EventLogger.logOrientation(bookTitle, "PORTRAIT");
			else
				EventLogger.logOrientation(bookTitle, "LANDSCAPE");

			// The listener gets this activity and reacts once the new layout has been measured.
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

		}
		else{
			// The old root must be detached from its previous parent before setContentView can
			// attach it to this window.
			ViewGroup parent = (ViewGroup)rootLayout.getParent();
			parent.removeAllViews();
			pager.removeAllViews();
			buttonsLayout.removeAllViews();
			pager.setAdapter(null);
            // The previous hotspot manager was bound to the old activity, so it is destroyed and
            // replaced.
            hotspotManager.destroy();
            hotspotManager = null;
			hotspotManager = new HotspotManager(this,this);
			// Sizes and the pager's listeners belong to this instance; the pager keeps its page.
			computeLayoutSizes();
			PdfPagerAdapter adapter = new PdfPagerAdapter(this, hotspotManager,issuePath, pagesDir);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new PageChangeListener(this));
			pager.setOnHierarchyChangeListener(new ChildViewAddedListener(this));
			// Item index = page - 1, so a saved page 3 reopens on item 2.
			pager.setCurrentItem(currentPage - 1);
			((PdfPagerAdapter) pager.getAdapter()).destroy();
			// Reload the pages once the layout is attached again
			reloading = true;
			// Posting defers the page reload until rootLayout has been attached and laid out
			// again.
			rootLayout.post(new PageLoadTask(this));


		}
		setContentView(rootLayout);
		// Only the data source is set here; prepare and start happen in onResume. A failing
		// setDataSource is printed and then surfaces again as a caught failure in prepare.
		if (musicEnabled) {
			if (musicPlayer == null) {
				musicPlayer = new MediaPlayer();
			}
			try {
				musicPlayer.setLooping(true);
				musicPlayer.setDataSource(issuePath + File.separator + musicFileName);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Keeps the display on while reading.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		issueDatabase = IssueStore.getInstance(this, magName);

		if (pageCache != null) {
			pageCache.clear();
		}
		pageCache = issueDatabase.getPageMap();

		// The SDK is initialised before ShareDialog is built; callbackManager receives results in
		// onActivityResult.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog		= new ShareDialog(this);

	}



	public static void scrollToThumbnail(int target) {
		// This is the left offset that centres an item. For example, viewWidth 1080 and thumbWidth
		// 200 give 540 - 110 = 430 px. Nothing happens before the strip exists.
		int scrollDistance = (viewWidth / 2) - ((ThumbnailAdapter.thumbWidth + 20) / 2);
		if(thumbnailStrip != null){
			thumbnailStrip.smoothScrollToPositionFromLeft(target,scrollDistance,0);
			highlightThumbnail(target);
		}
		
	}
	
	/**
	 * animated is an optional flag. When it is absent or false, the strip is not scrolled and the
	 * thumbnail is only highlighted if its view is already on screen.
	 */
	public static void goToPage(int page, boolean... animated) {
		// Set first: setCurrentItem calls onPageSelected at once, which trims the caches once.
		pendingJump = true;
		pager.setCurrentItem(page - 1);
		if (animated.length != 0 && animated[0]) {
			scrollToThumbnail(page - 1);
		}
		highlightThumbnail(page - 1);
	}
	
	/**
	 * Synchronized on the class, since the flag is static.
	 */
	public static synchronized void setMusicPaused(boolean musicPaused) {
		ReaderActivity.musicPaused = musicPaused;
	}


	/**
	 * Each call makes a new hotspot manager but reuses an existing static pager. The pager is
	 * added to rootLayout, so rootLayout must already exist and the pager must not have another
	 * parent.
	 */
	final void setupPager(String pagesPath) {

		hotspotManager = new HotspotManager(this,this);
		if (pager == null) {
			pager = new SafeViewPager(this);
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pager.setLayoutParams(params);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PdfPagerAdapter(this, hotspotManager,issuePath, pagesPath));
		pager.setOnPageChangeListener(new PageChangeListener(this));
		pager.setOnHierarchyChangeListener(new ChildViewAddedListener(this));
		rootLayout.addView(pager);
	}

	final void computeLayoutSizes() {
		Window window = getWindow();
		// The content area's top offset is subtracted so that viewHeight is the usable height
		// below any system bar.
		int statusBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels - statusBarHeight;

		viewSize = new Point(viewWidth, viewHeight);
		//이미지 가로 세로 비율 구하는곳
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image header into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(pagesDir + "/page1" + pageExtension, options);

		int pageWidth = options.outWidth;
		int pageHeight = options.outHeight;

		pageSize = new Point(pageWidth, pageHeight);

		if (pageWidth < pageHeight) {
			if ((pageWidth == 768 && pageHeight == 1024) || (pageWidth == 1536 && pageHeight == 2048)) {
				fitSize = new Point(768, 1024);
			}
			else{
				fitSize = new Point(pageWidth, pageHeight);
			}
		}
		else {
			if ((pageWidth == 1024 && pageHeight == 768) || (pageWidth == 2048 && pageHeight == 1536)) {
				fitSize = new Point(1024, 768);
			}
			else{
				fitSize = new Point(pageWidth, pageHeight);
			}
		}

		int scaledWidth;
		int scaledHeight;

		// Portrait: the width is capped at the page width and the height follows the aspect ratio.
		// For example, view 1080x1800 with page 1536x2048 gives 1080x1440, and tileThreshold
		// becomes 768.
		if (viewSize.x < viewSize.y) {
			if (viewSize.x > pageSize.x) {
				scaledWidth = pageSize.x;
			}
			else {
				scaledWidth = viewSize.x;
			}
			scaledHeight = (int)((scaledWidth*pageSize.y)/(float) pageSize.x);
			tileThreshold = pageWidth/2;
		}
		else {
			if (viewSize.y > pageSize.y) {
				scaledHeight = pageSize.y;
			}
			else {
				scaledHeight = viewSize.y;
			}
			scaledWidth = (int)((scaledHeight*pageSize.x)/(float) pageSize.y);	
			tileThreshold = pageHeight/2;
		}

		scaledSize = new Point(scaledWidth, scaledHeight);
		
		// When the page fits inside the drawn size the ratio is 1. Otherwise it is the rounded
		// ratio along the page's longer side: 2048 over 1333 is 1.54, which rounds to 2.
		if (zoomRatio == -1) {

			int actualWidth = pageSize.x;
			int actualHeight = pageSize.y;

			int drawWidth = scaledSize.x;
			int drawHeight = scaledSize.y;


			if (actualHeight <= drawHeight && actualWidth <= drawWidth) {
				zoomRatio = 1;
			}
			else {
				if (actualWidth > actualHeight) {
					zoomRatio = Math.round((float)actualWidth/(float)drawWidth);
				}
				else zoomRatio = Math.round((float)actualHeight / (float)drawHeight);
			}
		}

		// Above this heap limit, region loading and recycling in recycleOffscreenPages become
		// active.
		if (Runtime.getRuntime().maxMemory() > 45000000)
			lowMemory = false;
	}

	/**
	 * Pages are tagged with their 1-based number. Neighbours that loaded at full size get their
	 * region task cancelled and their tile bitmaps freed. The current page starts a region load
	 * when either view axis exceeds tileThreshold or zoomRatio is 1; for example, 1080x1800
	 * against 768 qualifies.
	 */
	final void recycleOffscreenPages() {
		if (!ReaderActivity.lowMemory) {
			ZoomLayout pageBelowView = (ZoomLayout)(pager.findViewWithTag(currentPage - 1));
			if (pageBelowView != null) {
				if (pageBelowView.isLoadFullSize()) {
					pageBelowView.cancelRegionTask();
					pageBelowView.clearTableBitmaps();
				}
			}
			ZoomLayout pageAboveView = (ZoomLayout)(pager.findViewWithTag(currentPage + 1));
			if (pageAboveView != null) {
				if (pageAboveView.isLoadFullSize()) {
					pageAboveView.cancelRegionTask();
					pageAboveView.clearTableBitmaps();
				}
			}
		
			if (viewSize.x > tileThreshold || viewSize.y > tileThreshold || zoomRatio == 1) {
				ZoomLayout currentPageView = (ZoomLayout)(pager.findViewWithTag(currentPage));
				if (currentPageView != null) {
					currentPageView.startRegionLoad();
				}
			}
		}
	}

	/**
	 * Tears down every static view so the next onCreate takes the fresh path, since rootLayout
	 * becomes null. Overlays are dismissed before the manager is destroyed.
	 */
	private void releaseViews() {
		if (hotspotManager != null) {
			hotspotManager.dismissOverlays();
			hotspotManager.destroy();
			hotspotManager = null;
		}
		
		if (coverView != null) {
			coverView.destroyDrawingCache();
			coverView = null;
		}

		if (thumbnailStrip != null) {
			for (int i = 0; i < thumbnailStrip.getChildCount(); ++i) {
				thumbnailStrip.getChildAt(i).destroyDrawingCache();
			}
			thumbnailStrip.destroyDrawingCache();
			thumbnailStrip = null;
		}

		if (pager != null) {
			pager.removeAllViews();
			pager.destroyDrawingCache();
			pager.setAdapter(null);
			pager = null;
		}

		if (buttonsLayout != null) {
			buttonsLayout.removeAllViews();
			buttonsLayout.destroyDrawingCache();
			buttonsLayout = null;
		}

		if (rootLayout != null) {
			rootLayout.destroyDrawingCache();
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		// Reset so that the next reader opened starts on the first page.
		currentPage = 1;

	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		// The current page is saved beside the view and fragment state.
		super.onSaveInstanceState(state);
		state.putInt(currentPageKey, currentPage);
	}


	@Override
	protected void onStart() {
		super.onStart();
		if(flurryEnabled)
			FlurryAgent.onStartSession(this, getResources().getString(StringIds.flurry_key));
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		if(flurryEnabled)
			FlurryAgent.onEndSession(this);
		
		// Leaving the screen closes any web full-screen view through its callback, and the
		// reference is cleared.
		if (fullScreenView != null && customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				fullScreenView = null;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only overlays and the music player are released here; the views are released by
		// releaseViews on back press.
		if (hotspotManager != null) {
			hotspotManager.dismissOverlays();
		}
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Any scroll after setup hides the toolbar. Returning false leaves the event to other
		// handlers.
		if (!initialized) {
			hideControls();
		}	
		
		return false;
	}
	

	@Override
	public void onShowPress(MotionEvent e) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	static void showControls() {
		if (!controlsVisible) {
			EventLogger.logControlState(bookTitle, "SHOW");
			controlsVisible = true;	
			// The strip is scrolled to the current page first, so its thumbnail is in view as the
			// bars slide in.
			scrollToThumbnail(currentPage-1);

			// The top bar slides down from its own height above the screen, and the lower bar
			// slides up from below, both over 250 ms.
			TranslateAnimation show = new TranslateAnimation(0, 0, controlSwitcher.getHeight() * -1, 0);
			show.setDuration(250); 
			show.setAnimationListener(new TocShowAnimationListener());
			controlSwitcher.startAnimation(show);

			show = new TranslateAnimation(0, 0, lowerButtons.getHeight(), 0);
			show.setDuration(250);
			show.setAnimationListener(new LowerShowAnimationListener());
			lowerButtons.startAnimation(show);
		}
	}

	static void hideControls() {
		if (controlsVisible) {
			controlsVisible = false;
			EventLogger.logControlState(bookTitle, "HIDE");
			// An open table of contents is closed first, so it does not stay on screen without its
			// toolbar.
			if (ReaderActivity.tocShown) hideToc();

			TranslateAnimation hide = new TranslateAnimation(0, 0, 0, controlSwitcher.getHeight() * -1);
			hide.setDuration(250); 
			hide.setAnimationListener(new HideListAnimationListener());
			controlSwitcher.startAnimation(hide);

			hide = new TranslateAnimation(0, 0, 0, lowerButtons.getHeight());
			hide.setDuration(250);
			hide.setAnimationListener(new HideViewAnimationListener());
			lowerButtons.startAnimation(hide);
		}

	}
	
	private static void highlightThumbnail(int dstThumb) {
		// Thumbnails are tagged with their 0-based index, and only visible children exist. An
		// off-screen target finds no view, and nothing changes.
		View item = thumbnailStrip.findViewWithTag(dstThumb);

		if (item != null && item.findViewById(ViewIds.thumbnailImage) != selectedThumbnail)  {		
			// All visible thumbnails are dimmed to 0.3 before the target is raised to full alpha.
			for (int i = 0; i < thumbnailStrip.getChildCount(); ++i) {
				ImageView image = (ImageView) thumbnailStrip.getChildAt(i).findViewById(ViewIds.thumbnailImage); 
				image.setAlpha(0.3f);
			}
			if (item != null) {
				ImageView image = (ImageView) item.findViewById(ViewIds.thumbnailImage);
				image.setAlpha(1.0f);
				selectedThumbnail = image;

			}
		}
	}
	
	private void loadPreferences() {
		// Shares the prefixed app name through AppConstants before any preference is read.
		AppConstants.extraA = AppConstants.getPrefixedAppName(this);

		SharedPreferences preferences = getSharedPreferences(magName, MODE_PRIVATE);

		String orientationString = preferences.getString("orientation", "Portrait");
		if (orientationString.equals("Portrait")) orientation = Configuration.ORIENTATION_PORTRAIT;
		else orientation = Configuration.ORIENTATION_LANDSCAPE;

		musicEnabled = preferences.getBoolean("backgroundMusic", false);
		zoomEnabled = preferences.getBoolean("zoom", false);
		pageTransitionEnabled = preferences.getBoolean("pageTransition", false);

		
	}

	static void hideToc() {
		ListView contentView = (ListView) buttonsLayout.findViewById(ViewIds.tocView);
		// Collapses the list vertically and fades it out together; the listener receives the list
		// so it can act when the animation ends.
		ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
		scaleOut.setDuration(250);
		scaleOut.setAnimationListener(new TocCloseAnimationListener(contentView));

		AnimationSet out = new AnimationSet(true);
		out.addAnimation(scaleOut);

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(250);
		out.addAnimation(fadeOut);
		contentView.startAnimation(out);

		// Cleared at once, not when the animation ends, so a second hide call during the animation
		// runs it again.
		ReaderActivity.tocShown = false;
	}
	
	// Returns the given percentage of the screen width (measured in dp) as pixels.
	public int dpToPx(float dp) {
	    // Example: density 2.0 on a 1080 px wide screen gives 540 dp. A value of 60 gives
	    // (int)(540*60/100) = 324 dp, which is 648 px, about 60% of the width.
	    float density = this.getResources().getDisplayMetrics().density;  
	    Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int width = (int) (size.x / density + 0.5f);
	    return ((int) (density * ((int)(width * dp/100)) + 0.5f));
	}
	
	protected void setupControls() {

		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; it is added to rootLayout near the end of this method.
		buttonsLayout = (RelativeLayout) inflater.inflate(LayoutIds.buttons, null);

		ImageView logoButton = (ImageView) buttonsLayout.findViewById(ViewIds.logo);
		logoButton.setOnClickListener(new ControlClickListener(this));
		

		bookmarkList = (ListView) buttonsLayout.findViewById(ViewIds.bookmark_list);
		// The bookmark list is sized from the screen width: 60% for its width and 90% for its
		// height.
		bookmarkList.getLayoutParams().width = dpToPx(60f);
		bookmarkList.getLayoutParams().height = dpToPx(90f);
		
		List<Class> daoClassList = new ArrayList<>();
		daoClassList.add(BookForBookMark.class);
		daoClassList.add(Bookmark.class);
		String databaseName = getResources().getString(StringIds.database_bookmark);
		databaseHelper = new DatabaseHelper(getApplicationContext(),databaseName,daoClassList);
		bookForBookmark = new BookForBookMark(bookmarkTitle);
		// The book row is looked up by its title. With no match, an unsaved book with an empty
		// "bookmarks" collection is used and the list gets no adapter. With several matches, the
		// first one wins.
		try {
			bookForBookmarkDao = databaseHelper.getDao(BookForBookMark.class);
			BookForBookMark matchingBooks = new BookForBookMark(bookmarkTitle);
			List<BookForBookMark> bookForBookMarks = bookForBookmarkDao.queryForMatchingArgs(matchingBooks);

            if (bookForBookMarks == null || bookForBookMarks.isEmpty()){
            	bookForBookmark = new BookForBookMark(bookmarkTitle);
				bookForBookmarkDao.assignEmptyForeignCollection(bookForBookmark, "bookmarks");

			}
			else
            {
				bookForBookmark = bookForBookMarks.get(0);
				bookmarkAdapter = new BookmarkAdapter(getApplicationContext(),bookForBookmark.getBookmarks());
				bookmarkAdapter.setItemClickSupportBookmarkListener(this);
				bookmarkList.setAdapter(bookmarkAdapter);
				bookmarkList.setOnItemClickListener(bookmarkAdapter);
				bookmarkAdapter.notifyDataSetChanged();
				hasBookmarks = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// This one height is used for the thumbnails and for the lower bar.
		int height = Utils.screenHeightPercent(this, 22f);

		thumbnailStrip = (HListView)buttonsLayout.findViewById(ViewIds.thumbnail);
		thumbnailStrip.setSelected(true);
		ThumbnailAdapter.thumbHeight = height;

		ThumbnailAdapter thumbAdapter = new ThumbnailAdapter(this);
		thumbnailStrip.setAdapter(thumbAdapter);
		thumbnailStrip.setOnItemClickListener(new GalleryItemClickListener(this));
		lowerButtons = (RelativeLayout) buttonsLayout.findViewById(ViewIds.lowerButtons);

		// An empty thumbnail adapter hides both the strip and the lower bar; otherwise the bar is
		// pinned to the bottom at that height.
		if (thumbAdapter.getCount() != 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			lowerButtons.setLayoutParams(params);
		}
		else {
			thumbnailStrip.setVisibility(View.GONE);
			lowerButtons.setVisibility(View.GONE);

		}

		ImageView logo = (ImageView) buttonsLayout.findViewById(ViewIds.logo);
		logo.getLayoutParams().width = dpToPx(6.8f);
		logo.getLayoutParams().height = dpToPx(6.8f);
		((RelativeLayout.LayoutParams)logo.getLayoutParams()).leftMargin = dpToPx(5f);
		if (logo != null) {
			logo.setAdjustViewBounds(true);
		}
			
		ListView contentView = (ListView) buttonsLayout.findViewById(ViewIds.tocView);	

		// When the cursor has rows, the TocAdapter keeps it open; it is closed here only when it
		// is empty.
		Cursor c = issueDatabase.getTableOfContents();
		if (c.getCount() != 0) {
			contentView.setAdapter(new TocAdapter(this, c));
			contentView.setOnItemClickListener(new ContentItemClickListener(this));

			ImageButton contentButton = (ImageButton) buttonsLayout.findViewById(ViewIds.tocbn);
			contentButton.getLayoutParams().width = dpToPx(5.5f);
			contentButton.getLayoutParams().height = dpToPx(5.5f);
			((RelativeLayout.LayoutParams)contentButton.getLayoutParams()).rightMargin = dpToPx(5f);
			
			contentButton.setVisibility(View.VISIBLE);
			contentButton.setOnClickListener(new ListVisibilityToggleListener(this, contentView));
		}
		else {
			c.close();
		}

		// The ids 0, 1 and 2 are what ShareOptionListener receives for Facebook, email and
		// Twitter.
		NavItem facebookNavItem = new NavItem(0, "Facebook", getResources().getDrawable(ResourceIds.facebook));
		NavItem emailNavItem = new NavItem(1, "Email", getResources().getDrawable(ResourceIds.email));
		NavItem twitterNavItem = new NavItem(2, "Twitter", getResources().getDrawable(ResourceIds.twitter));
		
		VerticalPopupMenu shareMenu = new VerticalPopupMenu(this, 0);
		shareMenu.addItem(facebookNavItem);
		shareMenu.addItem(emailNavItem);
		shareMenu.addItem(twitterNavItem);

		// shareUrl is set only when the package name contains this substring; otherwise shares
		// carry no link.
		if (this.getPackageName().contains("scg")) {
			shareUrl = "http://viewer.magazine-host.example/scg/14949"+magId;
		}
		shareMenu.setOnItemSelectListener(new ShareOptionListener(this));

		ImageButton playButton = (ImageButton) buttonsLayout.findViewById(ViewIds.soundbn);

		// The play button appears only when background music is enabled in the preferences.
		if (musicEnabled) {
			playButton.setVisibility(View.VISIBLE);
			playButton.setOnClickListener(new AudioToggleListener(this, playButton));
		}
		else {
			playButton.setVisibility(View.GONE);
		}

		ImageButton shareButton = (ImageButton) buttonsLayout.findViewById(ViewIds.sharebn);
		shareButton.getLayoutParams().width = dpToPx(6f);
		shareButton.getLayoutParams().height = dpToPx(6f);
		((RelativeLayout.LayoutParams)shareButton.getLayoutParams()).rightMargin = dpToPx(3f);
		((RelativeLayout.LayoutParams)shareButton.getLayoutParams()).bottomMargin = dpToPx(2.3f);

        shareButton.setOnClickListener(new MenuButtonClickListener(this, shareMenu));

		mPageIndicator = (TextView) buttonsLayout.findViewById(ViewIds.pageIndicator);
		bookmarkButton = (ImageButton) buttonsLayout.findViewById(ViewIds.bookmarkbn);
		bookmarkButton.getLayoutParams().width = dpToPx(3f);
		bookmarkButton.getLayoutParams().height = dpToPx(5f);
		((RelativeLayout.LayoutParams)bookmarkButton.getLayoutParams()).rightMargin = dpToPx(5f);
		
		
		unbookmarkButton =(ImageButton) buttonsLayout.findViewById(ViewIds.unbookmarkbn);
		unbookmarkButton.getLayoutParams().width = dpToPx(3f);
		unbookmarkButton.getLayoutParams().height = dpToPx(5f);
		((RelativeLayout.LayoutParams)unbookmarkButton.getLayoutParams()).rightMargin = dpToPx(5f);

		// bookmarkDao is obtained only here; the add and remove listeners rely on it.
		try {
			bookForBookmarkDao = databaseHelper.getDao(BookForBookMark.class);
			bookmarkDao = databaseHelper.getDao(Bookmark.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		bookmarkButton.setOnClickListener(new AddBookmarkListener(this));
		unbookmarkButton.setOnClickListener(new RemoveBookmarkListener(this));
		ImageButton bookmarkListButton = (ImageButton) buttonsLayout.findViewById(ViewIds.bookmarkcontentbn);		
		bookmarkListButton.getLayoutParams().width = dpToPx(6f);
		bookmarkListButton.getLayoutParams().height = dpToPx(5f);
		((RelativeLayout.LayoutParams)bookmarkListButton.getLayoutParams()).rightMargin = dpToPx(5f);
		bookmarkListButton.setOnClickListener(new BookmarkListToggleListener(this));

		controlSwitcher = (ViewSwitcher) buttonsLayout.findViewById(ViewIds.switcher);
		// Both bars start invisible with controlsVisible false, so the first showControls call
		// animates them into view.
		controlSwitcher.setVisibility(View.INVISIBLE);
		// Without thumbnails the lower bar stays GONE, as set above.
		if (thumbAdapter.getCount() != 0) {
			lowerButtons.setVisibility(View.INVISIBLE);
		}
		controlsVisible = false;

		rootLayout.addView(buttonsLayout);
		System.gc();
		// From here on, onScroll hides the controls.
		initialized = false;
		if(hasBookmarks){
			// Page numbers are stored as string keys; a key for the current page means it is
			// already bookmarked, so the remove button is shown.
			if(bookForBookmark.getListPageno().get(""+currentPage)!=null){
				unbookmarkButton.setVisibility(View.VISIBLE);
				bookmarkButton.setVisibility(View.GONE);
			}
			else
			{
				unbookmarkButton.setVisibility(View.GONE);
				bookmarkButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setVideoView(YoutubeTextureVideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * The path argument is replaced: the file shared is always attachment.jpg, written by
	 * saveBitmap. Nothing is shared when it cannot be written.
	 */
	public void shareToApps(String path,String[] appnames){

		// The pager's current rendering is written first; the share always attaches that file.
		if (!saveBitmap(pager)) {
			Toast.makeText(this, "Could not save the page for sharing.", Toast.LENGTH_SHORT).show();
			return;
		}
		path = issuePath+"/attachment.jpg";
		// create a list of intents
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		// create a intent with type of intent
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// using a package managers for showing the list
		final PackageManager pm = getPackageManager();
		// Finds every activity that accepts an image/jpeg send.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("image/jpeg");
				for(String appname : appnames){
					// Matching is a substring test on lower-cased names, so appnames entries need
					// to be lower case. An activity that matches several names gets one intent per
					// name.
					if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appname) || resolveInfo.activityInfo.name.toLowerCase().contains(appname)) {
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, bookTitle);
						String customMsg = "";
						// A fixed prefix is added to the text only when the package name contains
						// this substring.
						if(this.getPackageName().contains("kkg"))
							customMsg = "สามารถดาวน์โหลด Brightwave Catalog App ได้ที่";
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, customMsg+shareUrl);
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName);
						targetedShareIntents.add(targetedShareIntent);
					}
				}
			}

			try{
				if(!targetedShareIntents.isEmpty()){
					// The first targeted intent becomes the chooser's main entry and the rest are
					// offered as initial intents.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
					startActivity(chooserIntent);
				}
				else{
					// With no matching app, a generic chooser without a subject is shown instead.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("image/jpeg");
					String customMsg = "";
					if(this.getPackageName().contains("kkg"))
						customMsg = "สามารถดาวน์โหลด Brightwave Catalog App ได้ที่";
					emailIntent.putExtra(Intent.EXTRA_TEXT, customMsg+shareUrl); 
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
					startActivity(Intent.createChooser(emailIntent, "Select app to share"));
				}
			}
			catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "No application available for share. Please install the application.",Toast.LENGTH_SHORT ).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		int type;
		FlipHotspotButton fhb;
		// Runs first, so Facebook share results are handled whatever the request code.
		callbackManager.onActivityResult(request, result, data);
		switch (request) {
		case 155:
			// Request 155 returns from the video player: music is unpaused whatever the result.
			setMusicPaused(false);
			if (result == RESULT_OK) {
				// displayType defaults to 2, the inline player case. caller is the view id of the
				// inline player to resync.
				if (data.getIntExtra("displayType", 2) == 2) {
					VideoPlayerView vpv = (VideoPlayerView) findViewById(data.getIntExtra("caller", -1));
					if (vpv != null) {
						vpv.stop();
						// Resumes from the returned position, clamped so that a negative value
						// becomes 0.
						vpv.seekTo(Math.max(0, data.getIntExtra("current", 0)));
						int state = data.getIntExtra("state", 0);
						boolean closeOnComplete = data.getBooleanExtra("closeOnComplete",false);
						View video = (View) vpv.getParent();
						if(video != null){
							ImageButton play = (ImageButton) video.findViewById(ViewIds.play);
							// 1: playing, 2: paused
							switch(state) {
							case 1:
								vpv.play();
								play.setImageResource(android.R.drawable.ic_media_pause);
								break;
							case 2:
								play.setImageResource(android.R.drawable.ic_media_play);
								break;
							}
						}
						// When the player closed on completion and the video is not auto-play, the
						// hotspot is collapsed and the main flipper cleared.
						if(closeOnComplete && !vpv.isAutoPlay()){
							fhb = (FlipHotspotButton)findViewById(data.getIntExtra("flipper", -1));
							if (fhb != null) {
								fhb.collapse();
							}
							hotspotManager.setMainFlipper(null);
						}
					}
				}
				else {
					// For any other display type, the hotspot that opened the activity is
					// collapsed.
					fhb = (FlipHotspotButton)findViewById(data.getIntExtra("flipper", -1));
					if (fhb != null) {
						fhb.collapse();
					}
					hotspotManager.setMainFlipper(null);
				}				
			}
			break;
		// Request 156 clears the main flipper only when the returned type is 1.
		case 156:					
			if (result == RESULT_OK) {
				fhb = (FlipHotspotButton)findViewById(data.getIntExtra("flipper", -1));
				if (fhb != null) {
					fhb.collapse();
				}

				type = data.getIntExtra("type", -1);
				if (type == 1) {
					hotspotManager.setMainFlipper(null);
				} 
			}
			break;
		// Request 157 clears the secondary flipper only when it was opened as a popup.
		case 157:
			if (result == RESULT_OK) {
				fhb = (FlipHotspotButton)findViewById(data.getIntExtra("flipper", -1));
				if (fhb != null) {
					fhb.collapse();
				}
				if (data.getBooleanExtra("popup", false)) 
					hotspotManager.setSecondaryFlipper(null);
			}
			break;
		}
		super.onActivityResult(request, result, data);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		releaseMemory = true;
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	public void handleBackPress() {
		// Video and overlays are stopped before deciding whether to leave. While web content is
		// full screen, back only exits full screen and the reader stays open.
		if (this.videoView != null) {
			this.videoView.stopVideo();
		}
		if (hotspotManager != null) {
			hotspotManager.dismissOverlays();
		}
		if (fullScreenView != null) {
			customWebView.exitFullscreen();	
		}
		else {
			// Clearing the static views makes the next launch build a fresh layout.
			releaseViews();
			System.gc();
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The main flipper's tag holds a DetachCleanupLayout, whose tag is the WebChromeClient.
		// Asking that client to hide its custom view ends web full screen before the layout
		// changes.
		if (fullScreenView != null) {
			ViewFlipper main = hotspotManager.getMainFlipper();
			if (main != null) {
				if (main.getTag() instanceof DetachCleanupLayout) {
					DetachCleanupLayout dcl = (DetachCleanupLayout) main.getTag();
					if (dcl.getChildAt(0) instanceof CustomWebView) {
						WebChromeClient wcc = (WebChromeClient) dcl.getTag();
						wcc.onHideCustomView();
					}
				}
			}
		}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			EventLogger.logOrientation(bookTitle, "PORTRAIT");
		else
			EventLogger.logOrientation(bookTitle, "LANDSCAPE");
		
		if (pager != null) {
			// An open main flipper is clicked before the pages are re-laid out.
			if(hotspotManager.getMainFlipper()!=null){
				hotspotManager.getMainFlipper().performClick();
			}
			// Reset so computeLayoutSizes recalculates the zoom ratio for the new screen size.
			zoomRatio = -1;
			computeLayoutSizes();
			PdfPagerAdapter oldAdapter = ((PdfPagerAdapter) pager.getAdapter());
			if(oldAdapter != null){
				hotspotManager.onReady();
				oldAdapter.destroy();
				// Overlays on every live page are laid out again against the new sizes.
				for (int i = 0; i < pager.getChildCount(); ++i) {
					oldAdapter.layoutOverlays(((ZoomLayout) pager.getChildAt(i)));
				}
			}
			recycleOffscreenPages();
			hotspotManager.showPageHotspots(currentPage);
			
		}
	}




	@Override
	protected void onPause() {
		super.onPause();

		// While musicPaused is set, overlays stay up and the music keeps playing.
		if (!musicPaused) {
            if (hotspotManager != null) {
                hotspotManager.dismissOverlays();
            }
            if (musicEnabled) {
				if (musicPlayer.isPlaying()) {
					// A stopped MediaPlayer must be prepared again, which onResume does on every
					// resume.
					musicPlayer.stop();
				}
			}
        }

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (hotspotManager != null) {
			hotspotManager.hideStaticHotspots(currentPage);
		}

		SharedPreferences preferences = getSharedPreferences(magName, MODE_PRIVATE);
		String orientationString = preferences.getString("orientation", "Portrait");
		// The sensor variants allow both directions of the chosen orientation.
		if (orientationString.equals("Portrait")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		if (musicEnabled && musicState == 1) {
			if (musicPlayer == null) {
				musicPlayer = new MediaPlayer();
			}
			try {
				// Each resume prepares again after onPause's stop. A player created here has no
				// data source, so prepare throws, and the exception is caught.
				musicPlayer.prepare();
				musicPlayer.start();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void goToBookmarkpage(int bookmarkpage) {
		Log.d("Bookmark", "gotopage "+bookmarkpage);
		// The value from the bookmark adapter goes straight to setCurrentItem as the item index.
		pager.setCurrentItem(bookmarkpage);

	}


	/**
	 * The view is rendered through its drawing cache and written as a JPEG at quality 20. While a
	 * video hotspot is active, its control panel is hidden first. Its current frame is then
	 * painted over the page at the texture view's offset inside the video holder and the page
	 * overlay, and the panel gets its visibility back. Returns whether the file was written.
	 */
	public boolean saveBitmap(View v) {
		try{
			String path = issuePath+"/attachment.jpg";
			// The active hotspot's tag is taken to be its VideoPlayerView.
			ViewFlipper videohotspot = hotspotManager.getActiveHotspot();
			int panelVisibility = View.VISIBLE;
			if(videohotspot!=null){
				VideoPlayerView video = (VideoPlayerView) videohotspot.getTag();
				View controllerpanel = video.findViewById(ViewIds.controlPanel);
				panelVisibility = controllerpanel.getVisibility();
				controllerpanel.setVisibility(View.GONE);
			}
			v.setDrawingCacheEnabled(true);
			// The drawing cache is the pager's on-screen rendering; the video frame is painted
			// onto this same bitmap.
			Bitmap bitmap = v.getDrawingCache();

			if(videohotspot!=null)
			{
				VideoPlayerView videoholder = (VideoPlayerView) videohotspot.getTag();
				View textureView  =  videoholder.findViewById(ViewIds.textureView);
				Bitmap videoBitmap = videoholder.getBitmap();
				Canvas canvas = new Canvas(bitmap);

				ZoomLayout pageview = (ZoomLayout)pager.findViewWithTag(currentPage);
				View overlay = pageview.findViewWithTag("overlay");
				// The frame's position is the sum of three offsets. For example, holder left 40,
				// overlay left 100 and texture left 8 place it at x = 148.
				canvas.drawBitmap(videoBitmap, videoholder.getLeft()+overlay.getLeft()+textureView.getLeft(),  videoholder.getTop()+overlay.getTop()+textureView.getTop(), null);
			}
			FileOutputStream fos = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG , 20,fos);
				fos.flush();
			} finally {
				fos.close();
			}
			// The cache is freed only after the file has been written.
			v.destroyDrawingCache();
			if(videohotspot!=null){
				((VideoPlayerView) videohotspot.getTag()).findViewById(ViewIds.controlPanel).setVisibility(panelVisibility);
			}
			return true;
		} 
		catch(Exception e)
		{ 
			Log.e("Could not save",e.toString());
			return false;
		}
	}


}
