/*
 * Robolectric tests that open the reader on a copy of the sample issue and drive it through touch
 * events, clicks and lifecycle calls. open() copies the issue into a temporary folder, leaving out
 * any parts named, and imports its config and contents under a fresh magazine name; start() then
 * launches ReaderActivity on that folder. The helpers read ReaderActivity's static views (pager,
 * page indicator, buttons layout), so they always reflect the most recently created reader.
 * AsyncTask work runs inline on the calling thread, and idle() drains the paused main looper after
 * each step, so every assertion sees the finished state.
 */
package com.jalrenia.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.jalrenia.ViewIds;
import com.jalrenia.database.DatabaseHelper;
import com.jalrenia.entity.Bookmark;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.viewer.IssueConfigLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** The reader opened on the sample issue the way the flows open it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Counts open() calls so that each gets its own magazine name; preferences and stores keyed by
	 * that name then start empty.
	 */
	private static int issues = 0;
	/**
	 * Kept so tests can drive the reader's lifecycle (pause, resume, recreate, configuration
	 * change) after start().
	 */
	private ActivityController<ReaderActivity> controller;
	private ReaderActivity reader;
	/**
	 * Both are set by open() and reused by start(), so a second reader opened with start() sees
	 * the same issue and the same bookmarks.
	 */
	private String issuePath, magName;

	/** Copies the sample issue (less the parts named), imports its config and contents, opens the reader. */
	private void open(String... leaveOut) throws Exception {
		// Walks the sample tree in pre-order, so each directory is created before the files inside
		// it are copied.
		Path src = Paths.get("src/main/sample/Sample"), dst = tmp.newFolder().toPath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path rel = src.relativize(p);
				// Path.startsWith compares whole name elements: "pageviewthumbs" skips that folder
				// and everything below it, but not a file whose name merely begins with those
				// letters.
				if (Arrays.stream(leaveOut).anyMatch(rel::startsWith)) continue;
				if (Files.isDirectory(p)) Files.createDirectories(dst.resolve(rel.toString()));
				else Files.copy(p, dst.resolve(rel.toString()));
			}
		}
		issuePath = dst.toString();
		magName = "Sample" + (++issues);
		Robolectric.buildActivity(com.jalrenia.LauncherActivity.class).setup(); // points the hosts at this machine
		// Runs every AsyncTask's background work synchronously on the calling thread, so page
		// images and imports are ready once the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Gives every media source a 60000 ms duration and no preparation delay, so the reader's
		// music player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The config and contents must be imported before start(), because the reader reads them
		// while it is created.
		IssueConfigLoader.loadConfig(RuntimeEnvironment.getApplication(), issuePath, magName, 100, 0, null);
		start();
	}

	private void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
				.putExtra("issuePath", issuePath).putExtra("bookTitle", "Sample issue")
				.putExtra("magName", magName).putExtra("magId", "7");
		// setup() takes the activity through create, start, resume and becoming visible; idle()
		// afterwards runs whatever work the reader posted to the main looper.
		controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		reader = controller.get();
		idle();
	}

	@After
	public void close() {
		// Skipped when a test has already finished the reader, for example through the logo
		// button.
		if (reader != null && !reader.isFinishing()) reader.handleBackPress();
	}

	private static void idle() {
		// The main looper is paused, so posted runnables only run when a test drains it here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String indicator() {
		return ReaderActivity.mPageIndicator.getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ZoomLayout page(int n) {
		// Pages are tagged with their 1-based number: page(1) is the view at pager index 0.
		return (ZoomLayout) ReaderActivity.pager.findViewWithTag(n);
	}

	private static View find(int id) {
		// Looks up controls only inside the static buttonsLayout of the latest reader.
		return ReaderActivity.buttonsLayout.findViewById(id);
	}

	@Test
	public void pagesShowSizedFromThePdfHalfSizeThenTiledAndASwipeTurnsThePage() throws Exception {
		open();
		assertEquals(4, ReaderActivity.pager.getAdapter().getCount());
		assertEquals("1 of 4", indicator());
		ZoomLayout first = page(1);
		// 768 x 1024 PDF points fitted to the view width
		assertEquals(ReaderActivity.viewSize.x, (int) first.getPageWidth());
		// For example, a view width of 480 gives a page height of 480 * 1024 / 768 = 640.
		assertEquals(ReaderActivity.viewSize.x * 1024 / 768, (int) first.getPageHeight());
		ImageView overlay = (ImageView) first.findViewWithTag("overlay");
		// A width of 384 means the first overlay is half the 768-point page width; isLoadFullSize
		// then expects the tiled full-size pass.
		assertEquals(384, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
		assertTrue(first.isLoadFullSize());

		ReaderActivity.pager.setCurrentItem(1);
		assertEquals("2 of 4", indicator());
		// currentPage is 1-based, so pager item 1 corresponds to page 2.
		assertEquals(2, ReaderActivity.currentPage);
	}

	/**
	 * Builds a MotionEvent with one pointer per x,y pair: pointer i has id i and takes xy[2i] and
	 * xy[2i+1]. Passing a single pair gives a one-finger event.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			// A pressure and size of 1 keep the synthetic pointers from looking like empty
			// contacts.
			coords[i].pressure = coords[i].size = 1;
		}
		long t = SystemClock.uptimeMillis();
		// Both down time and event time are taken from the current uptime; meta state, buttons,
		// device, edge flags, source and flags are all 0, and both precisions are 1.
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void pinch(ZoomLayout zoom) {
		// Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 150, 200, 170, 220));
		for (int d = 10; d <= 100; d += 10) {
			// Each step moves the fingers apart by d on both axes. The gap grows from 20 x 20
			// (about 28 px) to 220 x 220 (about 311 px), roughly eleven times the starting span.
			zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - d, 200 - d, 170 + d, 220 + d));
		}
		// The up events use the fingers' final positions from the last move, at d = 100.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 50, 100, 270, 320));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100));
	}

	@Test
	public void withoutThePdfThePagesTakeTheSizeOfTheirImages() throws Exception {
		// With the PDF removed, the height must come from the 768 x 1024 page image, so the ratio
		// matches the first test.
		open("magazine.pdf");
		assertEquals(4, ReaderActivity.pager.getAdapter().getCount());
		assertEquals(ReaderActivity.viewSize.x * 1024 / 768, (int) page(1).getPageHeight());
	}

	@Test
	public void aStripTaskWhoseStripWasCollectedFinishes() {
		ViewGroup strip = new LinearLayout(RuntimeEnvironment.getApplication());
		// The weak reference shows whether the strip has actually been collected.
		WeakReference<ViewGroup> probe = new WeakReference<>(strip);
		PageImageTask task = new PageImageTask(strip, "horizontal");
		strip = null;
		// Collection is not guaranteed, so the loop stops after 20 tries; the task must finish
		// either way.
		for (int i = 0; i < 20 && probe.get() != null; i++) System.gc();
		// Runs the background step inline; idle() then delivers the result posted to the looper.
		task.executeOnExecutor(Runnable::run, new String[] { "img/strip_wide.png" });
		idle();
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}

	@Test
	public void aScaledDecodeHalvesThePageWhileItStaysOverTwiceTheTarget() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/sample/Sample/pages/page1.png"));
		// 768 x 1024 for 150 x 200: 384 x 512, then 192 x 256
		assertEquals(192, com.jalrenia.util.ImageLoader.decodeScaledBitmap(png, 150, 200).getWidth());
	}

	@Test
	public void pinchZoomsUpToThreeTimesPansAndATapTogglesTheControls() throws Exception {
		open();
		ZoomLayout zoom = page(1);
		pinch(zoom);
		// One pinch must already raise the scale above 1.2; five more must stop exactly at the cap
		// of 3.
		assertTrue(zoom.getmScaleFactor() > 1.2f);
		for (int i = 0; i < 5; i++) pinch(zoom);
		assertEquals(3f, zoom.getmScaleFactor(), 0.001f);

		// Records where content point (100, 100) lands before the drag, so the pan can be
		// detected.
		float[] before = zoom.toScreenPoints(new float[] { 100, 100 });
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A 40 x 30 drag while zoomed must shift how content points map to the screen.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 130));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 130));
		assertTrue(zoom.toScreenPoints(new float[] { 100, 100 })[0] != before[0]);

		assertFalse(ReaderActivity.controlsVisible);
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		// Advances the clock by one second so the tap handling the zoom layout posts with a delay
		// can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ReaderActivity.controlsVisible);
		assertEquals(View.VISIBLE, ReaderActivity.controlSwitcher.getVisibility());
		assertEquals(View.VISIBLE, ReaderActivity.lowerButtons.getVisibility());
	}

	@Test
	public void tappingAThumbnailJumpsToItsPage() throws Exception {
		open();
		ViewGroup strip = (ViewGroup) find(ViewIds.thumbnail);
		assertEquals(4, strip.getChildCount());
		// Child index 2 of the strip is the third thumbnail, labelled "Page 3".
		assertEquals("Page 3", text(strip.getChildAt(2), ViewIds.description));
		strip.getChildAt(2).performClick();
		assertEquals(2, ReaderActivity.pager.getCurrentItem());
		assertEquals("3 of 4", indicator());
		// pendingJump is cleared once the jump to the tapped thumbnail has completed.
		assertFalse(ReaderActivity.pendingJump);
	}

	@Test
	public void contentsListShowsTheImportedEntriesAndJumps() throws Exception {
		open();
		View tocButton = find(ViewIds.tocbn);
		assertEquals(View.VISIBLE, tocButton.getVisibility());
		tocButton.performClick();
		assertTrue(ReaderActivity.tocShown);
		ListView toc = (ListView) find(ViewIds.tocView);
		// The sample contents hold two entries; entry 1, "Feature", points to page 3, which is
		// pager index 2.
		assertEquals(2, toc.getAdapter().getCount());
		// getView with a null convert view builds a new row, which is then passed to
		// performItemClick.
		View feature = toc.getAdapter().getView(1, null, toc);
		assertEquals("Feature", text(feature, ViewIds.tocText));
		toc.performItemClick(feature, 1, 0);
		assertEquals(2, ReaderActivity.pager.getCurrentItem());
	}

	@Test
	public void withoutContentsOrThumbnailsTheirControlsStayHidden() throws Exception {
		// Removes both toc.xml and the pageviewthumbs folder, so neither the contents list nor the
		// thumbnail strip has data.
		open("toc.xml", "pageviewthumbs");
		assertEquals(View.GONE, find(ViewIds.tocbn).getVisibility());
		ReaderActivity.showControls();
		idle();
		assertEquals(View.VISIBLE, ReaderActivity.controlSwitcher.getVisibility());
		// The switcher still shows, but the lower row stays GONE because it has no thumbnails to
		// hold.
		assertEquals(View.GONE, ReaderActivity.lowerButtons.getVisibility());
	}

	@Test
	public void bookmarksAreAddedListedJumpedToAndRemovedPerBook() throws Exception {
		open();
		ReaderActivity.pager.setCurrentItem(1);
		// Bookmarks the current page, pager item 1 (page 2), which swaps the bookmark button for
		// the unbookmark button.
		find(ViewIds.bookmarkbn).performClick();
		assertEquals(View.VISIBLE, find(ViewIds.unbookmarkbn).getVisibility());
		ListView list = ReaderActivity.bookmarkList;
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Page : 2", text(list.getAdapter().getView(0, null, list), ViewIds.bookmark_description));

		// kept for the book: a new reader on the same issue lists it
		reader.handleBackPress();
		// A new reader on the same issuePath and magName; bookmarkList is static, so it must be
		// read again from that reader.
		start();
		list = ReaderActivity.bookmarkList;
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Jumping to the stored bookmark opens pager item 1, and the unbookmark button shows
		// because that page is bookmarked.
		assertEquals(1, ReaderActivity.pager.getCurrentItem());
		assertEquals(View.VISIBLE, find(ViewIds.unbookmarkbn).getVisibility());

		find(ViewIds.unbookmarkbn).performClick();
		// Removing the bookmark empties the new reader's list and brings the bookmark button back.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, find(ViewIds.bookmarkbn).getVisibility());
	}

	@Test
	public void anUpgradeOfTheBookmarkDatabaseRecreatesItsTables() throws Exception {
		open();
		find(ViewIds.bookmarkbn).performClick();
		DatabaseHelper helper = ReaderActivity.databaseHelper;
		// Upgrading from version 1 to 2 must recreate the tables, so the bookmark added just
		// before is gone.
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);
		assertEquals(0, helper.getDao(Bookmark.class).countOf());
	}

	/**
	 * Opens the share popup and clicks every row whose title equals item. If no row matches, the
	 * popup stays open and the final assertion fails.
	 */
	private void share(String item) {
		find(ViewIds.sharebn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ViewGroup tracks = (ViewGroup) menu.getContentView().findViewById(ViewIds.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (text(tracks.getChildAt(i), ViewIds.tv_title).equals(item)) tracks.getChildAt(i).performClick();
		}
		assertFalse(menu.isShowing());
	}

	@Test
	public void shareSendsThePageAsAPictureToFacebookEmailAndTwitter() throws Exception {
		open();
		// Shares pager item 2 (page 3), which is written to attachment.jpg in the issue folder.
		ReaderActivity.pager.setCurrentItem(2);
		share("Facebook");
		assertTrue(ShareDialog.lastShown instanceof SharePhotoContent);
		File attachment = new File(issuePath, "attachment.jpg");
		assertTrue(attachment.length() > 0);

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.mail";
		app.activityInfo.name = "com.example.mail.Send";
		// Registers an app for ACTION_SEND with image/jpeg, so the email path has a mail app to
		// target.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
		share("Email");
		// The started activity is a chooser; the actual send intent is in its EXTRA_INTENT.
		Intent mail = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", mail.getPackage());
		// The subject comes from the bookTitle extra passed in start().
		assertEquals("Sample issue", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(attachment), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// no Twitter app: the page goes to a chooser of every app that takes a picture
		share("Twitter");
		Intent any = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(any.getPackage());
		assertEquals(Uri.fromFile(attachment), any.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void musicButtonPlaysAndPausesAndThePauseIsKept() throws Exception {
		open();
		View sound = find(ViewIds.soundbn);
		assertEquals(View.VISIBLE, sound.getVisibility());
		// The music starts as soon as the reader opens, because the sample issue has a sound
		// track.
		assertTrue(reader.musicPlayer.isPlaying());
		sound.performClick();
		assertFalse(reader.musicPlayer.isPlaying());
		controller.pause().resume();
		// A pause made with the button survives a pause and resume of the activity.
		assertFalse(reader.musicPlayer.isPlaying());
		sound.performClick();
		assertTrue(reader.musicPlayer.isPlaying());
		controller.pause();
		// Pausing the activity stops the music even when the user had it playing.
		assertFalse(reader.musicPlayer.isPlaying());
	}

	@Test
	public void orientationIsLockedRotationRefitsAndTheLogoCloses() throws Exception {
		open();
		// With no orientation preference stored, the reader locks to sensor portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, reader.getRequestedOrientation());
		int portraitWidth = (int) page(1).getPageWidth();
		RuntimeEnvironment.setQualifiers("+land");
		// The new configuration is copied from the resources that now carry the +land qualifier.
		controller.configurationChange(new Configuration(reader.getResources().getConfiguration()));
		idle();
		assertTrue(ReaderActivity.viewSize.x > ReaderActivity.viewSize.y);
		// In landscape the page is fitted to the view height, so its width is smaller than the
		// portrait fit.
		assertEquals(ReaderActivity.viewSize.y, (int) page(1).getPageHeight());
		assertTrue(page(1).getPageWidth() < portraitWidth);

		// The orientation preference is stored under the magazine name and is read again on
		// resume.
		reader.getSharedPreferences(magName, Context.MODE_PRIVATE).edit().putString("orientation", "Landscape").commit();
		controller.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, reader.getRequestedOrientation());

		find(ViewIds.logo).performClick();
		assertTrue(reader.isFinishing());
	}

	/** The n-th hotspot button (config order) of a page. */
	private static FlipHotspotButton hotspot(int page, int n) {
		// Only FlipHotspotButton children are counted, so n is a 0-based index among those buttons
		// in child order; other views in the layer are skipped.
		ViewGroup layer = (ViewGroup) page(page).findViewWithTag("hotspot");
		List<FlipHotspotButton> buttons = new ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i) instanceof FlipHotspotButton) buttons.add((FlipHotspotButton) layer.getChildAt(i));
		}
		return buttons.get(n);
	}

	@Test
	public void returningFromTheFullScreenImageVideoAndWebScreensKeepsThePage() throws Exception {
		open();
		// page and hotspot button of each screen
		int[][] cases = { { 1, 5 }, { 2, 1 }, { 3, 1 } };
		Class<?>[] screens = { ImageFullScreen.class, VideoFullScreen.class, HtmlFullScreen.class };
		Intent[] started = new Intent[3];
		for (int i = 0; i < 3; i++) {
			int pageNo = cases[i][0];
			ReaderActivity.goToPage(pageNo);
			idle();
			FlipHotspotButton button = hotspot(pageNo, cases[i][1]);
			button.performClick();
			started[i] = shadowOf(reader).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
			// The reader is paused and stopped as it would be when covered by the full-screen
			// activity.
			controller.pause().stop();
			// the screen closes with back and hands its result to the reader
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started[i]).setup().get();
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			// Hands the screen's result code and intent back to the reader, as the system does
			// after the screen finishes.
			shadowOf(reader).receiveResult(started[i], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			// After restart and resume the pager must still be on the hotspot's page (pageNo - 1
			// as a 0-based index), and the hotspot must be closed.
			controller.restart().resume();
			idle();
			assertEquals(pageNo - 1, ReaderActivity.pager.getCurrentItem());
			assertEquals(pageNo + " of 4", indicator());
			assertFalse(button.isHotspotOpen());
		}
		// the slideshow gets its three images, the video starts playing
		assertEquals(3, started[0].getStringArrayExtra("path").length);
		// A state of 1 in the video intent means the video starts playing.
		assertEquals(1, started[1].getIntExtra("state", 0));
	}

	@Test
	public void aRecreatedReaderKeepsItsPage() throws Exception {
		open();
		ReaderActivity.goToPage(3);
		// recreate() replaces the activity; the static views now belong to the new instance, so
		// reader is fetched again.
		controller.recreate();
		reader = controller.get();
		idle();
		assertEquals(2, ReaderActivity.pager.getCurrentItem());
		assertEquals("3 of 4", indicator());
		// the pager now reports to the new reader: its bookmark buttons follow the page
		find(ViewIds.bookmarkbn).performClick();
		ReaderActivity.pager.setCurrentItem(1);
		assertEquals("2 of 4", indicator());
		assertEquals(View.VISIBLE, find(ViewIds.bookmarkbn).getVisibility());
	}
}
