package com.jalrenia.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.jalrenia.LauncherActivity;
import com.jalrenia.ViewIds;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.standin.FtpStandIn;
import com.jalrenia.util.DownloadPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The launcher's login flow against the FTP account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	@BeforeClass
	public static void ftp() throws Exception {
		FtpStandIn.start();
	}

	@Before
	public void setUp() {
		// Both static flags are reset to false before each test so every test starts from the same
		// state.
		InitialDataActivity.credentialsChanged = false;
		InitialDataActivity.firstLaunch = false;
	}

	/**
	 * Polls up to 1500 times, about 30 seconds in all. Each round advances the main looper 20 ms
	 * of fake time and sleeps 20 ms of real time, so both background downloads and main-thread
	 * callbacks can progress. The final assert fails the test if the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(online ? cm.getActiveNetworkInfo() : null);
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The launcher's login flow, with Code1/Code2 typed in and Login pressed. */
	private InitialDataActivity login(String code1, String code2) {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent().putExtra("flow", "login")).setup().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(InitialDataActivity.class.getName(), started.getComponent().getClassName());
		InitialDataActivity activity = Robolectric.buildActivity(InitialDataActivity.class, started).setup().get();
		// The three login controls must be visible before anything is typed.
		assertTrue(activity.usernameField.isShown() && activity.passwordField.isShown() && activity.loginButton.isShown());
		activity.usernameField.setText(code1);
		activity.passwordField.setText(code2);
		activity.loginButton.performClick();
		return activity;
	}

	/** Waits for the reader the flow opens and checks the issue it names. */
	private static Intent readerOpened(Activity from, String product) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent reader = shadowOf(from).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		// The issue must sit in the app's external files directory, under a folder named after the
		// product.
		assertEquals(from.getExternalFilesDir(null) + "/" + product, reader.getStringExtra("issuePath"));
		assertEquals(product, reader.getStringExtra("magName"));
		return reader;
	}

	private static int tocRows(Context context, String product) {
		// Opens the issue's store and counts its table-of-contents rows, closing the cursor before
		// returning. Tests expect 2, and that count must not grow after a re-import.
		Cursor toc = IssueStore.getInstance(context, product).open().getTableOfContents();
		int rows = toc.getCount();
		toc.close();
		return rows;
	}

	@Test
	public void wrongOrEmptyCodesGetTheirMessages() throws Exception {
		InitialDataActivity activity = login(FtpStandIn.SINGLE, "");
		// The empty Code2 is rejected at once, with no server round trip. A wrong code must first
		// be checked by the server, so it is polled for.
		assertEquals("Please fill in Code1 and Code2.", message());
		activity.passwordField.setText("wrong");
		activity.loginButton.performClick();
		waitFor(() -> message().startsWith("Authentication failed"));
	}

	@Test
	public void singleProductUpdateAndRemove() throws Exception {
		InitialDataActivity activity = login(FtpStandIn.SINGLE, FtpStandIn.CODE2);
		readerOpened(activity, "ViewItNow");
		// After a successful login, the update panel replaces the login panel.
		assertEquals(View.VISIBLE, activity.updatePanel.getVisibility());
		assertEquals(View.GONE, activity.loginPanel.getVisibility());
		assertTrue(new File(activity.appDirectory, "pages/page4.png").isFile());
		// Remove deletes the whole app directory and disables itself. Update then downloads the
		// issue again and enables Remove.
		activity.removeButton.performClick();
		assertEquals("Successfully remove content.", message());
		assertFalse(new File(activity.appDirectory).exists());
		assertFalse(activity.removeButton.isEnabled());
		activity.updateButton.performClick();
		readerOpened(activity, "ViewItNow");
		assertTrue(activity.removeButton.isEnabled());
		assertEquals(2, tocRows(activity, "ViewItNow"));
	}

	private SelectProductActivity picker(InitialDataActivity activity) throws InterruptedException {
		// A multi-product account opens SelectProductActivity instead of the reader.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SelectProductActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	private static void select(SelectProductActivity picker, int position) {
		// Clicks the list row at the given position, with a null view and id 0.
		picker.productListView.performItemClick(null, position, 0);
	}

	@Test
	public void productPickerUpdatesOpensAndRemoves() throws Exception {
		SelectProductActivity picker = picker(login(FtpStandIn.MULTI, FtpStandIn.CODE2));
		assertEquals(FtpStandIn.PRODUCTS, picker.products);
		picker.updateButton.performClick();
		// Update without a selected product only shows a prompt.
		assertEquals("Please select your product to update!", message());
		select(picker, 1);
		picker.updateButton.performClick();
		readerOpened(picker, "Sample2");
		// Once product 1 has been downloaded, its row shows the status icon.
		View row = picker.productAdapter.getView(1, null, picker.productListView);
		assertEquals(View.VISIBLE, row.findViewById(com.jalrenia.ViewIds.statusIcon).getVisibility());
		assertTrue(picker.removeButton.isEnabled());
		picker.removeButton.performClick();
		assertFalse(new File(picker.getExternalFilesDir(null), "Sample2").exists());
	}

	@Test
	public void updateFetchesOnlyChangedFilesAndReimportsWithoutDuplicates() throws Exception {
		InitialDataActivity activity = login(FtpStandIn.SINGLE, FtpStandIn.CODE2);
		readerOpened(activity, "ViewItNow");
		IssueStore store = IssueStore.getInstance(activity, "ViewItNow");
		int hotspots = store.getHotspots(1).size();
		assertEquals("image", store.getHotspots(1).get(0).getType());
		File list = new File(activity.appDirectory, "filelist.txt");
		String stored = new String(Files.readAllBytes(list.toPath()), "UTF-8");
		File page1 = new File(activity.appDirectory, "pages/page1.png");
		File page2 = new File(activity.appDirectory, "pages/page2.png");
		for (String changed : new String[] {"/pages/page2.png", "/JALRENIA_eMagazineConfig.xml"}) {
			// the stored list now says this file differs from the server's
			Files.write(list.toPath(), stored.replace(changed + ",", changed + ",0").getBytes("UTF-8"));
			// Both pages are stamped with time 1000, so any file the update rewrites gets a newer
			// time.
			page1.setLastModified(1000);
			page2.setLastModified(1000);
			activity.updateButton.performClick();
			readerOpened(activity, "ViewItNow");
			assertEquals(1000, page1.lastModified());
			// page2 is rewritten only in the round where its own entry changed. The config round
			// leaves both pages alone.
			assertEquals(changed.contains("page2"), page2.lastModified() > 1000);
			// After the update the stored list matches the server's again.
			assertEquals(stored, new String(Files.readAllBytes(list.toPath()), "UTF-8"));
		}
		// Re-importing the changed config must not duplicate hotspots or table-of-contents rows.
		assertEquals(hotspots, store.getHotspots(1).size());
		assertEquals(2, tocRows(activity, "ViewItNow"));
	}

	@Test
	public void offlineReentryNeedsTheStoredCodesAndACompleteDownload() throws Exception {
		SelectProductActivity picker = picker(login(FtpStandIn.MULTI, FtpStandIn.CODE2));
		select(picker, 0);
		picker.updateButton.performClick();
		readerOpened(picker, "Sample");
		// Goes offline only after Sample has been fully downloaded once.
		setOnline(false);
		// Offline, the codes are checked against the stored ones, so a wrong Code2 is refused.
		InitialDataActivity activity = login(FtpStandIn.MULTI, "wrong");
		assertTrue(message().startsWith("Your Code1 or Code2 is not correct"));
		activity.passwordField.setText(FtpStandIn.CODE2);
		activity.loginButton.performClick();
		picker = picker(activity);
		select(picker, 0);
		picker.updateButton.performClick();
		readerOpened(picker, "Sample");
		// With the completion flag cleared, the offline update refuses to open a partial issue.
		DownloadPrefs.clearDownloadComplete(picker, "Sample"); // as a paused download leaves it
		picker.updateButton.performClick();
		assertTrue(message().startsWith("This product is not completely downloaded."));
		// Product 1 was never downloaded, so offline it needs a connection.
		select(picker, 1);
		picker.updateButton.performClick();
		assertEquals("No Internet Connection", message());
	}

	@Test
	public void pauseKeepsThePendingFilesAndUpdateResumes() throws Exception {
		FtpStandIn.holdDownloadsAfter(4); // filelist.txt and the first three files
		InitialDataActivity activity;
		File first = null;
		try {
			activity = login(FtpStandIn.SINGLE, FtpStandIn.CODE2);
			waitFor(() -> FtpStandIn.held);
			Dialog download = ShadowDialog.getLatestDialog();
			download.findViewById(ViewIds.pauseButton).performClick();
			assertFalse(download.isShowing());
			// filelistTemp.txt lists every file to fetch. After pausing, all but the three already
			// downloaded stay pending.
			int files = Files.readAllLines(new File(activity.appDirectory, "filelistTemp.txt").toPath()).size();
			assertEquals(files - 3, DownloadPrefs.loadDownloadList(activity, "ViewItNow").size());
			// This file is already downloaded. Its time is stamped so the test can show that
			// resuming leaves it untouched.
			first = new File(activity.appDirectory, "bgmusic.mp3");
			first.setLastModified(1000);
		} finally {
			// The hold is released even if an assertion above fails, so the resumed update can
			// finish.
			FtpStandIn.holdDownloadsAfter(-1);
		}
		assertFalse(DownloadPrefs.isDownloadComplete(activity, "ViewItNow"));
		// A paused download opens no reader.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
		activity.updateButton.performClick();
		readerOpened(activity, "ViewItNow");
		assertTrue(DownloadPrefs.isDownloadComplete(activity, "ViewItNow"));
		// Once the download completes, the pending list is cleared.
		assertEquals(null, DownloadPrefs.loadDownloadList(activity, "ViewItNow"));
		assertEquals(1000, first.lastModified());
		assertEquals(2, tocRows(activity, "ViewItNow"));
	}
}
