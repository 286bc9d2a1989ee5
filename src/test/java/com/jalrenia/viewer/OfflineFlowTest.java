/*
 * Runs the offline flow. The launcher starts OfflineSplashActivity, which unpacks either the
 * bundled magazine.zip asset or an entry of the main expansion file, imports it and starts the
 * reader. splash() swaps the launcher's settings extra so a test can turn the expansion source on
 * or off. startOffline() then waits for the reader intent and checks the issue path and name. The
 * failure tests expect the same extraction error and no reader.
 */
package com.jalrenia.viewer;

import static com.jalrenia.viewer.LoginFlowTest.message;
import static com.jalrenia.viewer.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalrenia.LauncherActivity;
import com.jalrenia.model.AppSettings;
import com.jalrenia.model.AppSettingsExtra;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The launcher's offline flow unpacks the bundled magazine.zip, or the expansion file's, and opens it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFlowTest {

	private static Intent startOffline() throws InterruptedException {
		return startOffline(false, "Sample");
	}

	/** Starts the flow from the launcher, with its settings' expansion source turned on or off. */
	private static OfflineSplashActivity splash(boolean expansion) {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent().putExtra("flow", "offline")).setup().get();
		Intent start = shadowOf(launcher).getNextStartedActivity();
		assertEquals(OfflineSplashActivity.class.getName(), start.getComponent().getClassName());
		AppSettings settings = (AppSettings) start.getSerializableExtra("settings");
		// Keeps the launcher's magazine key and sets only the expansion flag.
		start.putExtra("settings", new AppSettingsExtra(settings.getMagazineKey(), expansion, 1));
		return Robolectric.buildActivity(OfflineSplashActivity.class, start).setup().get();
	}

	private static Intent startOffline(boolean expansion, String product) throws InterruptedException {
		OfflineSplashActivity splash = splash(expansion);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent reader = shadowOf(splash).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(splash.getExternalFilesDir(null) + "/" + product, reader.getStringExtra("issuePath"));
		assertEquals(product, reader.getStringExtra("magName"));
		return reader;
	}

	@Test
	public void bundledMagazineIsUnpackedImportedAndOpenedOnce() throws Exception {
		File issue = new File(startOffline().getStringExtra("issuePath"));
		assertTrue(new File(issue, "pages/page4.png").isFile());
		// The config file is gone once the issue has been imported.
		assertFalse(new File(issue, "JALRENIA_eMagazineConfig.xml").exists());
		// The splash shows a dialog while it works, and its context is used to reach the issue
		// store.
		assertEquals("image", IssueStore.getInstance(ShadowDialog.getLatestDialog().getContext(), "Sample")
				.getHotspots(1).get(0).getType());
		// a second start opens the stored issue without unpacking it again
		new File(issue, "pages/page4.png").delete();
		// After the reset, a null latest dialog proves that the second start showed nothing while
		// opening the stored issue.
		ShadowDialog.reset();
		startOffline();
		assertFalse(new File(issue, "pages/page4.png").exists());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void expansionFileIssueIsUnpackedImportedAndOpened() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the bundled issue renamed "Expansion", stored as expansion/magazine.zip in the main expansion file
		ByteArrayOutputStream issue = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(context.getAssets().open("magazine.zip"));
				ZipOutputStream out = new ZipOutputStream(issue)) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				// Renaming the top folder from Sample to Expansion unpacks the same pages under a
				// separate issue directory. transferTo copies each entry's bytes.
				out.putNextEntry(new ZipEntry(entry.getName().replaceFirst("^Sample", "Expansion")));
				in.transferTo(out);
			}
		}
		writeObb("expansion/magazine.zip", issue.toByteArray());
		File unpacked = new File(startOffline(true, "Expansion").getStringExtra("issuePath"));
		assertTrue(new File(unpacked, "pages/page4.png").isFile());
		assertEquals("image", IssueStore.getInstance(context, "Expansion").getHotspots(1).get(0).getType());
	}

	/** Writes the main expansion file with one stored entry. */
	private static void writeObb(String name, byte[] bytes) throws Exception {
		ZipEntry stored = new ZipEntry(name);
		// A STORED entry needs its size and CRC set before it is written, or ZipOutputStream
		// rejects it.
		stored.setMethod(ZipEntry.STORED);
		stored.setSize(bytes.length);
		CRC32 crc = new CRC32();
		crc.update(bytes);
		stored.setCrc(crc.getValue());
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.jalrenia");
		obbDir.mkdirs();
		try (ZipOutputStream obb = new ZipOutputStream(new FileOutputStream(new File(obbDir, "main.1.com.jalrenia.obb")))) {
			obb.putNextEntry(stored);
			obb.write(bytes);
		}
	}

	/** The expansion flow that cannot unpack says so and opens no reader. */
	private static void expansionStartFails() throws InterruptedException {
		OfflineSplashActivity splash = splash(true);
		waitFor(() -> message().equals("Error while extracting the magazine. Please try again."));
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void archiveThatIsNoZipShowsAnError() throws Exception {
		// The expansion entry exists but is not a valid zip.
		writeObb("expansion/magazine.zip", "not a zip".getBytes("UTF-8"));
		expansionStartFails();
	}

	@Test
	public void missingExpansionFileShowsAnError() throws Exception {
		// No expansion file is written before the start.
		expansionStartFails();
	}

	@Test
	public void expansionFileWithoutTheMagazineShowsAnError() throws Exception {
		// The expansion file exists but lacks expansion/magazine.zip.
		writeObb("expansion/other.zip", new byte[] {1});
		expansionStartFails();
	}
}
