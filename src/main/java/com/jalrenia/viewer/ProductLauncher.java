/*
 * Static entry points to remove, download or open a product, given its key (its name, also used as
 * its database name) and its value (its folder path). openOrDownload downloads whenever the device
 * is online. Offline, it opens only a folder that is marked fully downloaded.
 */
package com.jalrenia.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.util.DownloadPrefs;
import com.jalrenia.util.Utils;

import java.io.File;

public class ProductLauncher
{
	public static void removeProduct(Context context, String productKey, String productValue)
	{
		// When the folder is missing, nothing is removed and no message is shown.
		if (Utils.isDirectory(productValue))
		{
			Utils.deleteTree(new File(productValue));
			DownloadPrefs.clearDownloadComplete(context, productKey);
			DownloadPrefs.clearDownloadList(context, productKey);

			Utils.showMessageDialog(context, "Content Removed", "Successfully remove content.");
			context.deleteDatabase(productKey);
		}
	}
	
	public static void openOrDownload(Context context, String productKey, String productValue, DownloadCallback callback)
	{
		if (Utils.isOnline(context))
		{
			// The thread-pool executor lets the download run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			new IssueDownloadTask(context, productKey, productValue, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			if (Utils.isDirectory(productValue))
			{
				if (DownloadPrefs.isDownloadComplete(context, productKey))
				{
					openReader(context, productKey, productValue);
				}
				else
				{
					Utils.showMessageDialog(context, "Error", "This product is not completely downloaded. Please connect to the internet and update again.");
				}
			}
			else
			{
				Utils.showMessageDialog(context, "Error", "No Internet Connection");
			}
		}
	}

	public static void openReader(Context context, String productKey, String productValue)
	{
		Intent readerIntent = new Intent(context, ReaderActivity.class);
		readerIntent.putExtra("issuePath", productValue);
		readerIntent.putExtra("bookTitle", productKey);
		// The key is sent both as the book title and as the magazine name.
		readerIntent.putExtra("magName", productKey);
		context.startActivity(readerIntent);
	}
}
