/*
 * Reads the app's configuration from resources into one AppSettingsExtra, copies the host and
 * service URLs into static fields of the classes that use them, then opens the next activity and
 * closes itself. The flow comes from the launching intent's "flow" extra, or else from the
 * start_flow resource. "login" opens InitialDataActivity, "offline" opens OfflineSplashActivity
 * and anything else opens the shelf. The built settings go to that activity as the "settings"
 * extra.
 */
package com.jalrenia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.jalrenia.hotspot.YoutubeStreamTask;
import com.jalrenia.hotspot.YoutubeVideoInfoTask;
import com.jalrenia.model.AppSettings;
import com.jalrenia.model.AppSettingsExtra;
import com.jalrenia.reader.HtmlFullScreen;
import com.jalrenia.shelf.ShelfActivity;
import com.jalrenia.util.AppConstants;
import com.jalrenia.viewer.InitialDataActivity;
import com.jalrenia.viewer.OfflineSplashActivity;

/**
 * The app's start: shows the splash, builds AppSettingsExtra from res/values/settings.xml and opens the flow
 * they name (the intent extra "flow" may name another: "shelf", "login" or "offline").
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.shelf_splash_screen);
		Resources res = getResources();
		AppSettings settings = new AppSettingsExtra(res.getString(R.string.magazine_id),
				res.getBoolean(R.bool.expansion_enabled), res.getInteger(R.integer.expansion_version));
		settings.setShelfUrl(res.getString(R.string.shelf_url));
		settings.setCategoryUrl(res.getString(R.string.category_url));
		settings.setSearchUrl(res.getString(R.string.search_url));
		settings.setBannerPath(res.getString(R.string.banner_path));
		settings.setBackgroundPath(res.getString(R.string.background_path));
		settings.setLastMessage(res.getString(R.string.last_message));
		settings.setFlurryEnabled(res.getBoolean(R.bool.flurry_enabled));
		settings.setShowBanner(res.getBoolean(R.bool.show_banner));
		settings.setAnimateBanner(res.getBoolean(R.bool.animate_banner));
		settings.setShowBackground(res.getBoolean(R.bool.show_background));
		settings.setAnimateBackground(res.getBoolean(R.bool.animate_background));
		settings.setSortByCategory(res.getBoolean(R.bool.sort_by_category));
		settings.setSlideMenuEnabled(res.getBoolean(R.bool.slide_menu_enabled));
		settings.setAutoDownload(res.getBoolean(R.bool.auto_download));
		settings.setSearchMode(res.getBoolean(R.bool.search_mode));
		settings.setFullscreen(res.getBoolean(R.bool.fullscreen));
		settings.setSortDescending(res.getBoolean(R.bool.sort_descending));
		settings.setReaderFlagEnabled(res.getBoolean(R.bool.reader_flag_enabled));
		settings.setMenuWidth(res.getInteger(R.integer.menu_width));
		settings.setReaderSetting(res.getInteger(R.integer.reader_setting));
		// These statics are written before the next activity starts, so code that reads them later
		// gets the configured host and URLs instead of their built-in defaults;
		// YoutubeStreamTask's default infoUrl, for one, is replaced here.
		AppConstants.FTP_HOST = res.getString(R.string.ftp_host);
		YoutubeVideoInfoTask.apiUrl = res.getString(R.string.youtube_api_url);
		YoutubeStreamTask.infoUrl = res.getString(R.string.youtube_info_url);
		HtmlFullScreen.embedUrl = res.getString(R.string.youtube_embed_url);

		String flow = getIntent().getStringExtra("flow");
		if (flow == null) {
			flow = res.getString(R.string.start_flow);
		}
		// The shelf is the default, so "shelf", any unknown value and a start_flow naming neither
		// other flow all open ShelfActivity.
		Class<?> target = ShelfActivity.class;
		if (flow.equals("login")) {
			target = InitialDataActivity.class;
		} else if (flow.equals("offline")) {
			target = OfflineSplashActivity.class;
		}
		startActivity(new Intent(this, target).putExtra("settings", settings));
		// Finishing takes this activity off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
