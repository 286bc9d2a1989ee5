package com.jalrenia.viewer;

import static com.jalrenia.viewer.LoginFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrenia.LauncherActivity;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job O1: the launcher's offline flow unpacks the bundled magazine.zip and opens it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFlowTest {

	private static Intent startOffline() throws InterruptedException {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent().putExtra("flow", "offline")).setup().get();
		OfflineSplashActivity splash = Robolectric.buildActivity(OfflineSplashActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent reader = shadowOf(splash).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(splash.getExternalFilesDir(null) + "/Sample", reader.getStringExtra("issuePath"));
		assertEquals("Sample", reader.getStringExtra("magName"));
		return reader;
	}

	@Test
	public void bundledMagazineIsUnpackedImportedAndOpenedOnce() throws Exception {
		File issue = new File(startOffline().getStringExtra("issuePath"));
		assertTrue(new File(issue, "pages/page4.png").isFile());
		assertFalse(new File(issue, "JALRENIA_eMagazineConfig.xml").exists());
		assertEquals("image", IssueStore.getInstance(ShadowDialog.getLatestDialog().getContext(), "Sample")
				.getHotspots(1).get(0).getTitle());
		// a second start opens the stored issue without unpacking it again
		new File(issue, "pages/page4.png").delete();
		ShadowDialog.reset();
		startOffline();
		assertFalse(new File(issue, "pages/page4.png").exists());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
