/*
 * Starts LauncherActivity from a MAIN intent and follows the activity it launches. The test checks
 * the launcher finishes, that the AppSettings it passes carry the values from res/values, and that
 * the default flow shows the shelf's main views.
 */
package com.jalrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrenia.model.AppSettings;
import com.jalrenia.shelf.CategoryDatabase;
import com.jalrenia.shelf.ShelfActivity;
import com.jalrenia.shelf.ShelfDatabase;
import com.jalrenia.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher opens the flow its settings name, with the settings built from res/values. The flows an
 * intent names are started from the launcher in LoginFlowTest and OfflineFlowTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Returns the activity the launcher started, built and brought through setup from the very
	 * intent the launcher sent.
	 */
	private Activity open() throws Exception {
		// a new process starts without the shelf's stores
		ReflectionHelpers.setStaticField(ShelfDatabase.class, "instance", null);
		// Both stores' static instances are cleared by reflection, so this run opens fresh stores
		// instead of reusing ones left by an earlier test.
		ReflectionHelpers.setStaticField(CategoryDatabase.class, "instance", null);
		Intent start = new Intent(Intent.ACTION_MAIN);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
		// The launcher finishes itself once it has started the next screen.
		assertTrue(launcher.isFinishing());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		AppSettings settings = (AppSettings) next.getSerializableExtra("settings");
		assertEquals("jalrenia", settings.getMagazineId());
		assertEquals("http://127.0.0.1:8765/shelf.xml", settings.getShelfUrl());
		assertEquals("127.0.0.1", AppConstants.FTP_HOST);
		// The class comes from the started intent's component, so this helper opens whichever flow
		// the settings chose.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void assertShown(Activity activity, int... ids) {
		// isShown needs the view and all of its ancestors to be visible, not only the view itself.
		for (int id : ids) assertTrue(activity.findViewById(id).isShown());
	}

	@Test
	public void defaultFlowShowsTheShelf() throws Exception {
		Activity shelf = open();
		assertTrue(shelf instanceof ShelfActivity);
		assertShown(shelf, R.id.shelf, R.id.category_name, R.id.search);
		// Here only the view's own visibility flag is checked.
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.list).getVisibility());
	}
}
