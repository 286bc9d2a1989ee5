package com.jalrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrenia.model.AppSettings;
import com.jalrenia.shelf.ShelfActivity;
import com.jalrenia.util.AppConstants;
import com.jalrenia.viewer.InitialDataActivity;
import com.jalrenia.viewer.OfflineSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J0: the launcher opens the flow its settings (or the intent) name, with the settings built from res/values. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Activity open(String flow) throws Exception {
		Intent start = new Intent(Intent.ACTION_MAIN);
		if (flow != null) start.putExtra("flow", flow);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
		assertTrue(launcher.isFinishing());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		AppSettings settings = (AppSettings) next.getSerializableExtra("settings");
		assertEquals("jalrenia", settings.getMagazineId());
		assertEquals("http://127.0.0.1:8765/shelf.xml", settings.getShelfUrl());
		assertEquals("127.0.0.1", AppConstants.FTP_HOST);
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void assertShown(Activity activity, int... ids) {
		for (int id : ids) assertTrue(activity.findViewById(id).isShown());
	}

	@Test
	public void defaultFlowShowsTheShelf() throws Exception {
		Activity shelf = open(null);
		assertTrue(shelf instanceof ShelfActivity);
		assertShown(shelf, R.id.shelf, R.id.category_name, R.id.search);
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void loginFlowShowsTheLoginPanel() throws Exception {
		Activity login = open("login");
		assertTrue(login instanceof InitialDataActivity);
		assertShown(login, ViewIds.inputUsername, ViewIds.inputPassword, ViewIds.btnLogin);
	}

	@Test
	public void offlineFlowShowsItsSplash() throws Exception {
		assertTrue(open("offline") instanceof OfflineSplashActivity);
	}
}
