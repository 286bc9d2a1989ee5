/*
 * Fetches, off the UI thread, the products this account may open from the FTP server, then stores
 * them and moves the UI on. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground calls fetchProductList, whose progress strings reach the dialog through
 * updateMessage. onPostExecute passes the list to handleResult, which reports a failure or saves
 * the products, then opens the one product or shows the list. The connected field and the static
 * flags on InitialDataActivity carry state from the worker thread to the UI thread.
 */
package com.jalrenia.viewer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

import com.jalrenia.util.AppConstants;
import com.jalrenia.util.Utils;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

class FtpProductListTask extends AsyncTask<Void, String, ArrayList<String>>
{
	final InitialDataActivity activity;

	/**
	 * Created in onPreExecute, so handleResult and updateMessage, which use it without a null
	 * check, must only run after onPreExecute.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set on the worker thread from fetchProductList. handleResult reads it to tell a null result
	 * from an empty one.
	 */
	boolean connected;

	FtpProductListTask(InitialDataActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Runs on the worker thread and returns null only when login returns false. An IOException
	 * from connecting, logging in or listing is printed, and the list is returned empty, which
	 * handleResult reports as an error.
	 */
	protected ArrayList<String> fetchProductList(Void... params)
	{
		FTPClient ftp = new FTPClient();
		ArrayList<String> results = new ArrayList<String>();

		try
		{
			publishProgress("Connecting...");
			ftp.setControlEncoding("UTF-8");
			ftp.connect(AppConstants.FTP_HOST);

			connected = ftp.login(AppConstants.extraB + AppConstants.EMAIL_SUFFIX, AppConstants.extraC);
			if (connected)
			{
				// Passive mode is set before the listings, so the client opens the data
				// connections they use.
				ftp.enterLocalPassiveMode();
				FTPFile[] files = ftp.listFiles(File.separator + "JALRENIA_eMagazineConfig.xml");
				publishProgress("Getting your products...");

				// Exactly one match for the config file at the root means a single-product
				// account, and the list is just the activity's app folder. Zero or several matches
				// fall through to listing every directory as a product.
				if (files.length == 1)
				{
					InitialDataActivity.firstLaunch = true;
					PreferencesStore.setSingleMode(this.activity);
					results.add(activity.appFolderName);
				}
				else
				{
					InitialDataActivity.firstLaunch = false;
					PreferencesStore.setMultiMode(this.activity);

					FTPFile[] directories = ftp.listDirectories();
					// Only names that pass isPlainName are kept, but every directory is logged,
					// including rejected ones.
					for (int i = 0; i < directories.length; i++)
					{
						String name = directories[i].getName();
						if (isPlainName(name))
						{
							results.add(name);
						}
						Log.d("CONNECT", "Directories in the ftp server are " + directories[i].getName());
					}
				}
			}
			else
			{
				results = null;
			}
		} catch (SocketException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Logout and disconnect each have their own try, so a failing logout still lets
			// disconnect run.
			try
			{
				ftp.logout();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				ftp.disconnect();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return results;
	}

	/**
	 * Keeps only one-segment names, because handleResult later appends each name to the external
	 * directory. For example, "issue1" is kept, while "", ".", "..", "a/b" and "..\x" are dropped.
	 */
	private static boolean isPlainName(String name)
	{
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0;
	}

	protected void handleResult(ArrayList<String> result)
	{
		super.onPostExecute(result);
		progressDialog.dismiss();

		// A null list with connected false means the server rejected the login.
		if (result == null && !connected)
		{
			Utils.showMessageDialog(activity, "Result", "Authentication failed. Your Code1 or Code2 is not correct.");
		}
		else if (result.isEmpty())
		{
			Utils.showMessageDialog(activity, "Result", "Error getting data.");
		}
		else
		{
			// Credentials Changed, Clear directory and Database
			if (InitialDataActivity.credentialsChanged)
			{
				// Encode Credentials
				PreferencesStore.setUser(activity, Utils.xorEncodeBase64(AppConstants.extraB, InitialDataActivity.encryptionKey));
				PreferencesStore.setPassword(activity, Utils.xorEncodeBase64(AppConstants.extraC, InitialDataActivity.encryptionKey));

				// Get the previous products and clear Magazines
				ArrayList<String> oldProducts = PreferencesStore.getProducts(activity);
				// getProducts returns null when no product string is stored, as on a first login.
				if (oldProducts != null)
				{
					String magFilePath = InitialDataActivity.externalDir + File.separator;
					for (String product : oldProducts)
					{
						String productPath = magFilePath + product;
						// Only products whose folder still exists lose their folder tree and their
						// database of the same name.
						if (Utils.isDirectory(productPath))
						{
							Utils.deleteTree(new File(productPath));
							activity.deleteDatabase(product);
						}
					}
				}
			}

			// Get the products and store them in sharedPreference
			PreferencesStore.clearProducts(activity);
			// The list is stored as one "|"-joined string, which later launches read back with
			// getProducts.
			PreferencesStore.setProducts(activity, result);

			activity.refreshPanels();

			// firstLaunch is true only in single mode, so the one product is opened or downloaded
			// at once, and the callback refreshes the panels when the download ends.
			if (InitialDataActivity.firstLaunch)
			{
				FtpTaskCallback downloadCallback = new FtpTaskCallback(this);
				ProductLauncher.openOrDownload(activity, activity.appFolderName, activity.appDirectory, downloadCallback);
			}
			else
			{
				activity.openProductList(result);
			}
		}
	}

	protected void updateMessage(String... progress)
	{
		super.onProgressUpdate(progress);
		// Each publishProgress call in fetchProductList passes one string, so only the first
		// element is read.
		progressDialog.setMessage(progress[0]);
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params)
	{
		return fetchProductList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<String> result)
	{
		handleResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("Update");
		progressDialog.setMessage("Preparing connection ...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... progress)
	{
		updateMessage(progress);
	}
}
