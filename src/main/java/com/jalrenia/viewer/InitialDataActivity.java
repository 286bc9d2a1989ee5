/*
 * Login screen for the product viewer. onCreate wires the login, update and remove buttons,
 * applies the settings from the intent, derives the key for the stored credentials and pre-fills
 * the fields from them. refreshPanels shows the update panel in single mode and the login panel
 * otherwise. attemptLogin compares the typed codes with the stored ones; when online it fetches
 * the product list over FTP, and when offline it opens the stored list only if the codes match.
 * Static fields keep the flags, directory and key outside any one instance.
 */
package com.jalrenia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.model.AppSettings;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.AppPrefs;
import com.jalrenia.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class InitialDataActivity extends Activity {
	/**
	 * Set by attemptLogin: true when the entered codes differ from the stored ones.
	 */
	public static boolean credentialsChanged = false;
	public static boolean firstLaunch = false;
	
	/**
	 * When true, attemptLogin ignores the text fields and uses fixed demo codes.
	 */
	public static boolean demoMode = false;
	public static boolean loginRequested = false;
	public static boolean updateRequested = false;

    static String externalDir = "";
    /**
     * Key used to decode the stored user and password; it is set in onCreate, so attemptLogin
     * depends on onCreate having run first.
     */
    static String encryptionKey = "";

	String appFolderName = "ViewItNow";
	String appDirectory;

	public EditText usernameField;
	public EditText passwordField;

	public Button loginButton;
	public Button updateButton;
	public Button removeButton;

	public RelativeLayout loginPanel;
	public RelativeLayout updatePanel;


    /**
     * The entered codes are written to AppConstants.extraB and extraC before they are checked, so
     * they stay set even when a later check fails. Blank or whitespace-only codes show an error
     * and stop. The comparison with the stored codes also runs when online, so credentialsChanged
     * is current before the FTP task starts.
     */
    final void attemptLogin() {
		boolean samePassword = true;

		if (demoMode) {
			AppConstants.extraB = "YOUR_DEMO_CODE";
			AppConstants.extraC = "YOUR_DEMO_CODE";
		} else {
			AppConstants.extraB = usernameField.getText().toString();
			AppConstants.extraC = passwordField.getText().toString();
		}
		String validatedUser = AppConstants.extraB;
		String validatedPassword = AppConstants.extraC;
		boolean hasUser = !validatedUser.trim().equals("");
		boolean hasPassword = !validatedPassword.trim().equals("");
		if (hasUser && hasPassword) {
			// Decoded with the same key that onCreate uses to pre-fill the fields, so a plain
			// string comparison with the input works.
			String decodedUser = Utils.xorDecodeBase64(
					PreferencesStore.getUser(this), encryptionKey);
			String passwordDecoded = Utils.xorDecodeBase64(
					PreferencesStore.getPassword(this), encryptionKey);
			if (validatedUser.equals(decodedUser)
					&& validatedPassword.equals(passwordDecoded)) {
				credentialsChanged = false;
				samePassword = true;
			} else {
				samePassword = false;
				credentialsChanged = true;
			}
			if (Utils.isOnline(this)) {
				new FtpProductListTask(this)
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Offline, only matching codes may open the product list kept in PreferencesStore;
				// a null list shows a message instead.
				if (samePassword) {
					ArrayList<String> productList = PreferencesStore
							.getProducts(this);
					if (productList == null) {
						Utils.showMessageDialog(this,
								"Result",
								"No product downloaded. You must coneect to the internet to view your product.");
					} else {
						openProductList(productList);
					}
				} else {
					Utils.showMessageDialog(
							this,
							"Result",
							"Your Code1 or Code2 is not correct or your account is changed. (If you want to switch to other account, please connect to the internet)");
				}
			}
		} else {
			Utils.showMessageDialog(this, "Error",
					"Please fill in Code1 and Code2.");
		}
	}

	/**
	 * Called from onCreate, from onResume and after a removal, so the panels follow the current
	 * mode each time the screen returns. In single mode the remove button is enabled only if the
	 * app folder exists.
	 */
	final void refreshPanels() {
		if (PreferencesStore.isSingleMode(this)) {
			loginPanel.setVisibility(View.GONE);
			updatePanel.setVisibility(View.VISIBLE);
			if (Utils.isDirectory(appDirectory)) {
				removeButton.setEnabled(true);
			} else {
				removeButton.setEnabled(false);
			}
		} else {
			loginPanel.setVisibility(View.VISIBLE);
			updatePanel.setVisibility(View.GONE);
		}
	}

	final void removeAppData() {
		// Refreshing afterwards checks the app folder again, so the remove button matches what is
		// left on disk.
		ProductLauncher.removeProduct(this, appFolderName, appDirectory);
		refreshPanels();
	}

	final void openProductList(ArrayList<String> items){
		Intent intent = new Intent(this, SelectProductActivity.class);
		intent.putStringArrayListExtra("productList", items);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.view_it_now_update);
		// Concatenating with an empty string turns a null directory into the text "null" instead
		// of throwing.
		externalDir = getExternalFilesDir(null) + "";
		appDirectory = externalDir + File.separator + appFolderName;
		passwordField = (EditText) findViewById(ViewIds.inputPassword);
		usernameField = (EditText) findViewById(ViewIds.inputUsername);
		loginPanel = (RelativeLayout) findViewById(ViewIds.loginPanel);
		updatePanel = (RelativeLayout) findViewById(ViewIds.updatePanel);
		loginButton = (Button) findViewById(ViewIds.btnLogin);
		loginButton.setOnClickListener(new LoginClickListener(this));
		updateButton = (Button) findViewById(ViewIds.btnUpdate);
		updateButton.setOnClickListener(new UpdateClickListener(this));
		removeButton = (Button) findViewById(ViewIds.btnRemove);
		removeButton.setOnClickListener(new RemoveClickListener(this));

		Intent intent = getIntent();
		// The launching intent must carry an AppSettings under "settings"; without it the next
		// line throws NullPointerException.
		AppSettings settings = (AppSettings) intent
				.getSerializableExtra("settings");
		AppPrefs.setCatLoaded(this,
				settings.isFavorite());

		encryptionKey = AppConstants.getPrefixedAppName(this);
		String encodedUser = PreferencesStore.getUser(this);
		String encodedPassword = PreferencesStore.getPassword(this);
		// The fields are pre-filled only when a user is stored; an empty stored user leaves both
		// fields blank.
		if (!encodedUser.equals("")) {
			usernameField.setText(Utils.xorDecodeBase64(encodedUser, encryptionKey));
			passwordField.setText(Utils.xorDecodeBase64(encodedPassword, encryptionKey));
		}
		refreshPanels();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPanels();
	}
}
