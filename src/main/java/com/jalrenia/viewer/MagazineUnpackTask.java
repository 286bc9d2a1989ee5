package com.jalrenia.viewer;

import android.os.AsyncTask;

import com.jalrenia.util.AppConstants;
import com.jalrenia.util.AppPrefs;
import com.jalrenia.util.Utils;

import java.io.File;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Extracts the packaged magazine on the device and parses its configuration.
 * 
 */
public class MagazineUnpackTask extends AsyncTask<Void, Integer, Void>
{
	/**
	 * Created in onPreExecute and cleared in finishUnpack. Calls to it end in publishProgress,
	 * so updates reach the dialog on the UI thread.
	 */
	ProgressListener progressListener;

	final OfflineSplashActivity activity;

	public MagazineUnpackTask(OfflineSplashActivity activity)
	{
		this.activity = activity;
	}

	protected Void unpackInBackground(Void... params)
	{
		try
		{
			this.activity.unpackMagazine(progressListener);
			this.activity.productFolder = AppConstants.FOLDER_NAME;
			this.activity.issuePath = OfflineSplashActivity.storageDir + File.separator + this.activity.productFolder;
			// Config loading starts from activity.progress, the value extraction reached, for
			// example 90 after every entry is written.
			IssueConfigLoader.loadConfig(this.activity, this.activity.issuePath, this.activity.productFolder, 10, activity.progress, progressListener);
			AppPrefs.setCatLoaded(this.activity, true);
		} catch (net.lingala.zip4j.exception.ZipException zipException)
		{
			zipException.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	protected void finishUnpack(Void result)
	{
		super.onPostExecute(result);
		progressListener = null;
		this.activity.dismissProgress();
		// Only a completed extraction and config load marks the catalog loaded; otherwise the next
		// start extracts again.
		if (AppPrefs.isCatLoaded(this.activity))
		{
			this.activity.startReader();
		} else
		{
			Utils.showMessageDialog(this.activity, "Error", "Error while extracting the magazine. Please try again.");
		}
	}

	protected void updateProgress(Integer... values)
	{
		super.onProgressUpdate(values);
		// Progress may arrive after the dialog was dismissed and its reference cleared.
		if (this.activity.progressDialog != null)
		{
			this.activity.progressDialog.setProgress(values[0]);
		}
	}

	// Lets the progress listener publish progress from outside the task
	void reportProgress(int value)
	{
		publishProgress(value);
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return unpackInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		finishUnpack(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		this.activity.showProgress("Please wait...");
		progressListener = new MagazineUnpackProgressListener(this);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		updateProgress(values);
	}
}
