/*
 * Robolectric tests that start the shelf through the launcher against a local CatalogServer
 * serving catalog folders. They cover categories, search, preview and download (including resuming
 * a partial archive), updates, deletion in edit mode, the no-connection dialog, the credits and
 * site links, and Flurry analytics. setUp clears ShelfActivity's static fields, the database
 * singletons and the recorded analytics, so each test starts as a fresh process would; tearDown
 * resets the server's switches. Downloads and catalog requests run on real threads, so tests poll
 * with waitFor, which drains the main looper between short sleeps. download() chains the tap, the
 * preview, the Download button and the returned result, then waits for the task list to empty.
 */
package com.jalrenia.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.jalrenia.LauncherActivity;
import com.jalrenia.R;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.standin.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** The shelf opened by the launcher against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {
	private ActivityController<ShelfActivity> controller;
	private ShelfActivity shelf;

	@Before
	public void setUp() throws Exception {
		// Serves the sample catalog folder; tests that need another catalog stop it and start it
		// on their own folder, then restore this one.
		CatalogServer.start("src/main/sample");
		// A new process starts with these.
		ShelfActivity.currentCategory = -1;
		ShelfActivity.needsReload = false;
		ShelfActivity.animationState = 548;
		ShelfActivity.searchQuery = null;
		// Clearing the singletons makes the next access open the databases anew rather than reuse
		// handles from an earlier test.
		ReflectionHelpers.setStaticField(ShelfDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(CategoryDatabase.class, "instance", null);
		if (ShelfActivity.downloadTasks != null) ShelfActivity.downloadTasks.clear();
		FlurryAgent.sessions.clear();
		FlurryAgent.events.clear();
	}

	@After
	public void tearDown() {
		// Turns off the server's revision, failure and Range switches so they do not leak into the
		// next test.
		CatalogServer.revision = 0;
		CatalogServer.failArchives = false;
		CatalogServer.ignoreRange = false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1500 times with a 20 ms sleep (about 30 s), draining the main looper each
		// round so results posted from background threads are delivered.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// One last drain, then the assertion fails if the condition never became true.
		assertTrue(done.getAsBoolean());
	}

	private static void goOffline() {
		// A null active network makes the shelf treat the device as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts the shelf the way the launcher does and waits for the grid to show that many books. */
	private ShelfActivity open(int books) throws Exception {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent().putExtra("flow", "shelf")).setup().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		controller = Robolectric.buildActivity(ShelfActivity.class, started).setup();
		shelf = controller.get();
		waitFor(() -> shelf.shelfGrid.getChildCount() == books);
		return shelf;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ItemViewHolder row() {
		// Each grid cell carries its ItemViewHolder as the view tag; row() reads the first cell.
		return (ItemViewHolder) shelf.shelfGrid.getChildAt(0).getTag();
	}

	private void tapBook() {
		shelf.shelfGrid.performItemClick(shelf.shelfGrid.getChildAt(0), 0, 0);
	}

	private File issueDir() {
		// The book folder "Sample" under the storage root holds the unpacked issue folder, also
		// named "Sample".
		return new File(ShelfActivity.storageRoot, "Sample/Sample");
	}

	/** Tap, preview, Download; returns the preview once the DownloadTask has finished. */
	private PreviewActivity download() throws Exception {
		tapBook();
		Intent preview = shadowOf(shelf).getNextStartedActivity();
		PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
		previewActivity.findViewById(R.id.downloadbn).performClick();
		// The preview's result intent is delivered to the shelf as RESULT_OK, which is what starts
		// the DownloadTask.
		shadowOf(shelf).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewActivity).getResultIntent());
		// Waits both for the task list to empty and for the grid to be rebuilt with its single
		// book.
		waitFor(() -> ShelfActivity.downloadTasks.isEmpty() && shelf.shelfGrid.getChildCount() == 1);
		return previewActivity;
	}

	@Test
	public void opensShelfWithCategoriesAndBooksAndTheStoredShelfOffline() throws Exception {
		open(1);
		assertEquals("Latest", shelf.categoryNameView.getText().toString());
		assertEquals(2, ((ListView) shelf.slideMenuView.findViewById(R.id.list)).getAdapter().getCount());
		assertNotNull(((ImageView) shelf.findViewById(R.id.banner_view)).getDrawable());
		// An alpha of 0.5 marks a book that has not been downloaded; a downloaded cover is drawn
		// at 1.
		assertEquals(0.5f, row().coverView.getAlpha(), 0f);
		assertTrue(ShelfAdapter.coverFile(ShelfActivity.storageRoot, shelf.shelfAdapter.getBook(0)).isFile());
		// Destroys the first shelf so the second open() reads the shelf stored during the online
		// run.
		controller.pause().stop().destroy();

		goOffline();
		open(1);
		assertEquals("Sample", shelf.shelfAdapter.getBook(0).getTitle());
	}

	@Test
	public void categoryFromSlideMenuOnlineAndOffline() throws Exception {
		// A catalog of two issues: "Latest" holds the newer alone, "All issues" both.
		Path root = Files.createTempDirectory(new File("target").toPath(), "catalog");
		Path sample = new File("src/main/sample/Sample").getAbsoluteFile().toPath();
		// Both links point to the same sample folder, so the two issues differ only in name.
		Files.createSymbolicLink(root.resolve("Sample"), sample);
		Files.createSymbolicLink(root.resolve("Sample2"), sample);
		CatalogServer.stop();
		CatalogServer.start(root.toString());
		try {
			open(1);
			assertEquals("Sample2", shelf.shelfAdapter.getBook(0).getTitle());
			ListView menu = (ListView) shelf.slideMenuView.findViewById(R.id.list);
			// Clicks menu position 1 with id 2 and waits for the online category load.
			menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 2);
			waitFor(() -> shelf.categoryNameView.getText().toString().equals("All issues") && shelf.books.size() == 2);

			goOffline();
			// Offline, the "Latest" category comes from the stored shelf at once, with no wait.
			menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 1);
			assertEquals("Latest", shelf.categoryNameView.getText().toString());
			assertEquals(1, shelf.books.size());
		} finally {
			CatalogServer.stop();
			// Restores the default catalog even when an assertion fails, since the server is
			// shared by later tests.
			CatalogServer.start("src/main/sample");
		}
	}

	@Test
	public void searchesOnTheServerThenInTheStoreOffline() throws Exception {
		open(1);
		shelf.searchView.setText("feature");
		shelf.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "Search results".equals(shelf.categoryNameView.getText().toString()) && shelf.books.size() == 1);

		goOffline();
		shelf.searchView.setText("nothing like it");
		shelf.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Offline searches look in the local store and return at once, so no waitFor is needed.
		assertEquals(0, shelf.books.size());
		shelf.searchView.setText("sample");
		shelf.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, shelf.books.size());
	}

	@Test
	public void previewAndDownloadResumesAPartialArchive() throws Exception {
		open(1);
		// Half an archive left by an interrupted download is completed with a Range request.
		byte[] archive = new java.net.URL(CatalogServer.BASE + "/issues/Sample.zip").openStream().readAllBytes();
		File bookDir = new File(ShelfActivity.storageRoot, "Sample");
		bookDir.mkdirs();
		Files.write(new File(bookDir, "temp.zip").toPath(),
				java.util.Arrays.copyOf(archive, archive.length / 2));

		PreviewActivity preview = download();
		assertEquals("Sample", ((TextView) preview.findViewById(R.id.titletv)).getText().toString());
		assertTrue(((TextView) preview.findViewById(R.id.descriptiontv)).getText().toString().contains("Feature"));

		assertTrue(new File(issueDir(), "pages/page1.png").isFile());
		assertFalse(new File(bookDir, "temp.zip").exists());
		// The config file must not be left in the installed issue folder; its contents are checked
		// through IssueStore instead.
		assertFalse(new File(issueDir(), "JALRENIA_eMagazineConfig.xml").exists());
		assertEquals(2, IssueStore.getInstance(shelf, "Sample").open().getTableOfContents().getCount());
		// The zoom preference is saved under the magazine name during installation.
		assertTrue(shelf.getSharedPreferences("Sample", 0).getBoolean("zoom", false));
		assertEquals(1f, row().coverView.getAlpha(), 0f);
		assertEquals(View.VISIBLE, row().ribbonImage.getVisibility());
		assertTrue(shelf.bookStore.findBooks(null, "iss_priority", "DESC").get(0).isCached());
	}

	@Test
	public void aServerIgnoringRangeReplacesThePartialArchive() throws Exception {
		open(1);
		File bookDir = new File(ShelfActivity.storageRoot, "Sample");
		bookDir.mkdirs();
		// The bytes are not a prefix of the archive, so appending the full answer to them would
		// give a broken zip.
		Files.write(new File(bookDir, "temp.zip").toPath(), "part of an older answer".getBytes());
		CatalogServer.ignoreRange = true;
		download();
		assertTrue(new File(issueDir(), "pages/page1.png").isFile());
		assertEquals(1f, row().coverView.getAlpha(), 0f);
	}

	@Test
	public void aTocRootWithAttributesInstallsTheContents() throws Exception {
		Path root = Files.createTempDirectory(new File("target").toPath(), "catalog");
		Path sample = new File("src/main/sample/Sample").toPath();
		// The walk is sorted, so each directory is copied (as an empty folder) before the files
		// inside it.
		for (Path file : (Iterable<Path>) Files.walk(sample).sorted()::iterator) {
			Files.copy(file, root.resolve("Sample").resolve(sample.relativize(file).toString()));
		}
		Path toc = root.resolve("Sample/toc.xml");
		// Adds an attribute to the <tocs> root element; the installed contents must still hold
		// both entries.
		Files.write(toc, new String(Files.readAllBytes(toc), "UTF-8").replace("<tocs>", "<tocs issue=\"1\">").getBytes("UTF-8"));
		CatalogServer.stop();
		CatalogServer.start(root.toString());
		try {
			open(1);
			download();
			assertEquals(2, IssueStore.getInstance(shelf, "Sample").open().getTableOfContents().getCount());
		} finally {
			CatalogServer.stop();
			CatalogServer.start("src/main/sample");
		}
	}

	@Test
	public void aFailedDownloadShowsAnErrorAndRemovesThePartialIssue() throws Exception {
		open(1);
		CatalogServer.failArchives = true;
		download();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error, please try again", shadowOf(dialog).getMessage().toString());
		// The half-installed issue folder is removed, and the cover stays at the not-downloaded
		// alpha.
		assertFalse(issueDir().exists());
		assertEquals(0.5f, row().coverView.getAlpha(), 0f);
	}

	@Test
	public void aDownloadedIssueOpensTheReader() throws Exception {
		open(1);
		download();
		tapBook();
		Intent reader = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(issueDir().getPath(), reader.getStringExtra("issuePath"));
		assertEquals("Sample", reader.getStringExtra("bookTitle"));
		assertEquals("Sample", reader.getStringExtra("magName"));
		// magId is the catalog id of the single sample book, passed as a string.
		assertEquals("1", reader.getStringExtra("magId"));
	}

	@Test
	public void aChangedArchiveInstallsOnUpdateNowAndOpensTheReaderOnLater() throws Exception {
		open(1);
		download();
		// Revision 2 makes the server report a changed archive, so the refreshed shelf flags an
		// update for book "1".
		CatalogServer.revision = 2;
		shelf.refreshShelf();
		waitFor(() -> shelf.shelfGrid.getChildCount() == 1 && row().ribbonImage.getVisibility() == View.VISIBLE
				&& shelf.bookStore.hasUpdate("1"));
		tapBook();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button opens the existing issue in the reader without downloading.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ReaderActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

		tapBook();
		// The positive button downloads the new archive; once the task ends the update flag is
		// cleared.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> ShelfActivity.downloadTasks.isEmpty());
		assertFalse(shelf.bookStore.hasUpdate("1"));
		assertEquals(1f, row().coverView.getAlpha(), 0f);
	}

	@Test
	public void editModeDeletesADownloadedIssueAndBackLeavesIt() throws Exception {
		open(1);
		download();
		shelf.shelfGrid.getOnItemLongClickListener().onItemLongClick(shelf.shelfGrid, shelf.shelfGrid.getChildAt(0), 0, 0);
		// The long click sets animationState to 547 and starts the wobble animation with delete
		// icons; 548 is the normal state restored by back.
		assertEquals(547, ShelfActivity.animationState);
		assertNotNull(shelf.shelfGrid.getChildAt(0).getAnimation());
		assertEquals(View.VISIBLE, row().deleteIcon.getVisibility());
		row().deleteIcon.performClick();
		assertFalse(new File(ShelfActivity.storageRoot, "Sample").exists());
		// Deletion also removes the issue's database named after the magazine.
		assertFalse(shelf.getDatabasePath("Sample").exists());
		assertEquals(0.5f, row().coverView.getAlpha(), 0f);
		assertFalse(shelf.bookStore.findBooks(null, "iss_priority", "DESC").get(0).isCached());
		shelf.onBackPressed();
		assertEquals(548, ShelfActivity.animationState);
		// In edit mode, back only leaves edit mode; it does not finish the shelf.
		assertFalse(shelf.isFinishing());
	}

	@Test
	public void withNoServerAndNothingStoredTheDialogExitsOrRetries() throws Exception {
		CatalogServer.stop();
		AlertDialog first;
		try {
			open(0);
			// With no server and nothing stored, the shelf shows the no-connection dialog; the
			// negative button finishes it.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			first = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("No internet connection.", shadowOf(first).getMessage().toString());
			click(first, AlertDialog.BUTTON_NEGATIVE);
			assertTrue(shelf.isFinishing());
			open(0);
			// Waits for the second shelf's own dialog, which is a different object from the first.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		} finally {
			// The server is back before retry is pressed, so the positive button's reload finds
			// the catalog.
			CatalogServer.start("src/main/sample");
		}
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shelf.shelfGrid.getChildCount() == 1);
	}

	@Test
	public void creditsAndWebLink() throws Exception {
		open(1);
		View site = shelf.getWindow().getDecorView().findViewWithTag(shelf.getString(R.string.shelf_site_url));
		((ViewGroup) site.getParent()).getChildAt(0).performClick();
		Intent credit = shadowOf(shelf).getNextStartedActivity();
		CreditActivity creditActivity = Robolectric.buildActivity(CreditActivity.class, credit).setup().get();
		creditActivity.findViewById(R.id.credit_closebn).performClick();
		assertTrue(creditActivity.isFinishing());
		site.performClick();
		Intent web = shadowOf(shelf).getNextStartedActivity();
		WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		// The web screen loads the site path under the catalog server's base address.
		assertEquals(CatalogServer.BASE + "/site/",
				shadowOf((WebView) webActivity.findViewById(R.id.facebookWebView)).getLastLoadedUrl());
	}

	@Test
	public void analyticsSessionDownloadEventsAndPushFlag() throws Exception {
		open(1);
		// The session start is recorded with the activity's class name and the Flurry key from
		// resources.
		assertEquals("start " + ShelfActivity.class.getName() + " " + shelf.getString(R.string.flurry_key),
				FlurryAgent.sessions.get(0));
		// Opening the shelf subscribes to push messages and stores the flag in PushSettings.
		assertTrue(shelf.getSharedPreferences("PushSettings", 0).getBoolean("isSubscribe", false));
		download();
		assertEquals("Download", FlurryAgent.events.get(0).name);
		// A completed download records two events in order: the start, then the completion.
		assertEquals("Download Completed", FlurryAgent.events.get(1).name);
		controller.pause().stop();
		// Stopping the shelf ends the analytics session.
		assertEquals("end " + ShelfActivity.class.getName(), FlurryAgent.sessions.get(1));
	}
}
