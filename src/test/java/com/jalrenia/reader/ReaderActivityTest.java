package com.jalrenia.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.jalrenia.ViewIds;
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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Jobs R1-R9: the reader opened on the sample issue the way the flows open it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int issues = 0;
	private ActivityController<ReaderActivity> controller;
	private ReaderActivity reader;
	private String issuePath, magName;

	/** Copies the sample issue, imports its config and contents, and opens the reader on it. */
	private ReaderActivity open(boolean importToc, String... remove) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Path src = Paths.get("src/main/sample/Sample");
		Path dst = tmp.newFolder().toPath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		if (!importToc) Files.delete(dst.resolve("toc.xml"));
		for (String dir : remove) {
			try (Stream<Path> files = Files.walk(dst.resolve(dir))) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		issuePath = dst.toString();
		magName = "Sample" + (++issues);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(issuePath + "/bgmusic.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		IssueConfigLoader.loadConfig(ctx, issuePath, magName, 100, 0, null);
		return start();
	}

	private ReaderActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
				.putExtra("issuePath", issuePath).putExtra("bookTitle", "Sample issue")
				.putExtra("magName", magName).putExtra("magId", "7");
		controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		reader = controller.get();
		idle();
		return reader;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background decodes finish and their results reach the UI thread. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String indicator() {
		return ReaderActivity.mPageIndicator.getText().toString();
	}

	private ZoomLayout page(int n) {
		return (ZoomLayout) ReaderActivity.pager.findViewWithTag(n);
	}

	private View find(int id) {
		return ReaderActivity.buttonsLayout.findViewById(id);
	}

	@After
	public void close() {
		if (reader != null && !reader.isFinishing()) reader.handleBackPress();
	}

	@Test
	public void pagesShowSizedFromThePdfAndSwipeChangesThePage() throws Exception {
		open(true);
		assertEquals(4, ReaderActivity.pager.getAdapter().getCount());
		assertEquals("1 of 4", indicator());
		ZoomLayout first = page(1);
		// 768 x 1024 PDF points fitted to the view width
		assertEquals(ReaderActivity.viewSize.x, (int) first.getPageWidth());
		assertEquals(ReaderActivity.viewSize.x * 1024 / 768, (int) first.getPageHeight());
		ImageView overlay = (ImageView) first.findViewWithTag("overlay");
		waitFor(() -> overlay.getDrawable() instanceof BitmapDrawable);
		assertEquals(384, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
		assertTrue(first.isLoadFullSize());

		ReaderActivity.pager.setCurrentItem(1);
		assertEquals("2 of 4", indicator());
		assertEquals(2, ReaderActivity.currentPage);
	}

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
			coords[i].pressure = coords[i].size = 1;
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void pinch(ZoomLayout zoom) {
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 170, 220));
		for (int step = 1; step <= 10; step++) {
			zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - 10 * step, 200 - 10 * step, 170 + 10 * step, 220 + 10 * step));
		}
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 270, 320));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100));
	}

	@Test
	public void pinchZoomsUpToThreeTimesPansAndATapTogglesTheControls() throws Exception {
		open(true);
		ZoomLayout zoom = page(1);
		pinch(zoom);
		assertTrue(zoom.getmScaleFactor() > 1.2f);
		for (int i = 0; i < 5; i++) pinch(zoom);
		assertEquals(3f, zoom.getmScaleFactor(), 0.001f);

		float[] before = zoom.toScreenPoints(new float[] { 100, 100 });
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 130));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 130));
		assertTrue(zoom.toScreenPoints(new float[] { 100, 100 })[0] != before[0]);

		assertFalse(ReaderActivity.controlsVisible);
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(ReaderActivity.controlsVisible);
		assertEquals(View.VISIBLE, ReaderActivity.controlSwitcher.getVisibility());
	}

	@Test
	public void tappingAThumbnailJumpsToItsPage() throws Exception {
		open(true);
		ViewGroup strip = (ViewGroup) find(ViewIds.thumbnail);
		assertEquals(4, strip.getChildCount());
		assertEquals("Page 3", ((TextView) strip.getChildAt(2).findViewById(ViewIds.description)).getText().toString());
		strip.getChildAt(2).performClick();
		assertEquals(2, ReaderActivity.pager.getCurrentItem());
		assertEquals("3 of 4", indicator());
		assertFalse(ReaderActivity.pendingJump);
	}

	@Test
	public void withoutThumbnailsTheLowerBarStaysHidden() throws Exception {
		open(true, "pageviewthumbs");
		ReaderActivity.showControls();
		idle();
		assertEquals(View.GONE, ReaderActivity.lowerButtons.getVisibility());
		assertEquals(View.VISIBLE, ReaderActivity.controlSwitcher.getVisibility());
	}

	@Test
	public void contentsListShowsTheImportedEntriesAndJumps() throws Exception {
		open(true);
		View tocButton = find(ViewIds.tocbn);
		assertEquals(View.VISIBLE, tocButton.getVisibility());
		tocButton.performClick();
		ListView toc = (ListView) find(ViewIds.tocView);
		assertTrue(ReaderActivity.tocShown);
		assertEquals(2, toc.getAdapter().getCount());
		View feature = toc.getAdapter().getView(1, null, toc);
		assertEquals("Feature", ((TextView) feature.findViewById(ViewIds.tocText)).getText().toString());
		toc.performItemClick(feature, 1, 0);
		assertEquals(2, ReaderActivity.pager.getCurrentItem());
	}

	@Test
	public void withoutContentsTheContentsButtonStaysHidden() throws Exception {
		open(false);
		assertEquals(View.GONE, find(ViewIds.tocbn).getVisibility());
	}

	@Test
	public void bookmarksAreAddedListedJumpedToAndRemovedPerBook() throws Exception {
		open(true);
		ReaderActivity.pager.setCurrentItem(1);
		find(ViewIds.bookmarkbn).performClick();
		assertEquals(View.VISIBLE, find(ViewIds.unbookmarkbn).getVisibility());
		ListView list = ReaderActivity.bookmarkList;
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Page : 2", ((TextView) row.findViewById(ViewIds.bookmark_description)).getText().toString());

		// kept for the book: a new reader on the same issue lists it
		reader.handleBackPress();
		start();
		list = ReaderActivity.bookmarkList;
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(1, ReaderActivity.pager.getCurrentItem());
		assertEquals(View.VISIBLE, find(ViewIds.unbookmarkbn).getVisibility());

		find(ViewIds.unbookmarkbn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, find(ViewIds.bookmarkbn).getVisibility());
	}

	private void share(String item) {
		find(ViewIds.sharebn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ViewGroup tracks = (ViewGroup) menu.getContentView().findViewById(ViewIds.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View entry = tracks.getChildAt(i);
			if (((TextView) entry.findViewById(ViewIds.tv_title)).getText().toString().equals(item)) entry.performClick();
		}
		assertFalse(menu.isShowing());
	}

	@Test
	public void shareSendsThePageAsAPictureToFacebookEmailAndTwitter() throws Exception {
		open(true);
		ReaderActivity.pager.setCurrentItem(2);
		share("Facebook");
		assertTrue(ShareDialog.lastShown instanceof SharePhotoContent);
		File attachment = new File(issuePath, "attachment.jpg");
		assertTrue(attachment.length() > 0);

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.mail";
		app.activityInfo.name = "com.example.mail.Send";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
		share("Email");
		Intent mail = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", mail.getPackage());
		assertEquals("Sample issue", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(attachment), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// no Twitter app: the page goes to a chooser of every app that takes a picture
		share("Twitter");
		Intent any = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(null, any.getPackage());
		assertEquals(Uri.fromFile(attachment), any.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void musicButtonPlaysAndPausesAndThePauseIsKept() throws Exception {
		open(true);
		View sound = find(ViewIds.soundbn);
		assertEquals(View.VISIBLE, sound.getVisibility());
		assertTrue(reader.musicPlayer.isPlaying());
		sound.performClick();
		assertFalse(reader.musicPlayer.isPlaying());
		controller.pause().resume();
		assertFalse(reader.musicPlayer.isPlaying());
		sound.performClick();
		assertTrue(reader.musicPlayer.isPlaying());
		controller.pause();
		assertFalse(reader.musicPlayer.isPlaying());
	}

	@Test
	public void orientationIsLockedRotationRefitsAndTheLogoCloses() throws Exception {
		open(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, reader.getRequestedOrientation());
		int portraitWidth = (int) page(1).getPageWidth();

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		idle();
		assertTrue(ReaderActivity.viewSize.x > ReaderActivity.viewSize.y);
		assertEquals(ReaderActivity.viewSize.y, (int) page(1).getPageHeight());
		assertTrue(page(1).getPageWidth() < portraitWidth);

		find(ViewIds.logo).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void landscapePreferenceLocksLandscape() throws Exception {
		open(true);
		reader.getSharedPreferences(magName, Context.MODE_PRIVATE).edit().putString("orientation", "Landscape").commit();
		controller.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, reader.getRequestedOrientation());
	}

	/** The n-th hotspot button (config order) of a page. */
	private FlipHotspotButton hotspot(int page, int n) {
		ViewGroup layer = (ViewGroup) page(page).findViewWithTag("hotspot");
		java.util.List<FlipHotspotButton> buttons = new java.util.ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i) instanceof FlipHotspotButton) buttons.add((FlipHotspotButton) layer.getChildAt(i));
		}
		return buttons.get(n);
	}

	@Test
	public void returningFromTheFullScreenImageVideoAndWebScreensKeepsThePage() throws Exception {
		open(true);
		// page, hotspot button and screen: image slideshow, video, web page
		int[][] cases = { { 1, 5 }, { 2, 1 }, { 3, 1 } };
		Class<?>[] screens = { ImageFullScreen.class, VideoFullScreen.class, HtmlFullScreen.class };
		for (int i = 0; i < 3; i++) {
			ReaderActivity.goToPage(cases[i][0]);
			idle();
			FlipHotspotButton button = hotspot(cases[i][0], cases[i][1]);
			button.performClick();
			Intent screen = shadowOf(reader).getNextStartedActivity();
			assertEquals(screens[i].getName(), screen.getComponent().getClassName());
			controller.pause().stop();
			shadowOf(reader).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("flipper", button.getId())
					.putExtra("displayType", 1).putExtra("type", 2));
			controller.restart().resume();
			idle();
			assertEquals(cases[i][0] - 1, ReaderActivity.pager.getCurrentItem());
			assertEquals(cases[i][0] + " of 4", indicator());
			assertFalse(button.isHotspotOpen());
		}
	}

	@Test
	public void aRecreatedReaderKeepsItsPage() throws Exception {
		open(true);
		ReaderActivity.goToPage(3);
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
