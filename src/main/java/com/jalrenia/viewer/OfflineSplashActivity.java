/*
 * onCreate reads AppSettings from the intent into static fields and sets the storage directory. It
 * then either opens the reader at once or runs MagazineUnpackTask, which calls unpackMagazine on
 * its worker thread. unpackMagazine copies the archive into the cache, from the expansion file or
 * from the assets, extracts each entry under storageDir, and records the first entry's top folder
 * as the product folder. startReader resolves the product folder and issue path, and two seconds
 * later OfflineSplashStartRunnable opens the reader with them. showProgress and dismissProgress
 * manage the single horizontal dialog that the task updates.
 */
package com.jalrenia.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.vending.expansion.zipfile.APKExpansionSupport;
import com.google.android.vending.expansion.zipfile.ZipResourceFile;
import com.jalrenia.LayoutIds;
import com.jalrenia.model.AppSettings;
import com.jalrenia.model.AppSettingsExtra;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

/**
 * Splash screen that extracts the bundled magazine on first run and then opens the reader. Once
 * AppPrefs marks the catalog loaded, extraction is skipped.
 */
public class OfflineSplashActivity extends Activity
{
	String issuePath;
	/**
	 * Static so that startReader and the task share one location; onCreate sets it before either
	 * of them runs.
	 */
	static String storageDir = "";

	public static String magazineKey;
	public static boolean expansionEnabled = false;

	String productFolder;

	ProgressDialog progressDialog;

	// Expansion specific variables
	private String zipAssetName = "magazine.zip";
	private int expansionVersion = 1;

	/**
	 * Last progress value sent, reused by MagazineUnpackTask as the starting value for config
	 * loading.
	 */
	int progress = 0;

	/**
	 * The expansion fields change only for AppSettingsExtra. For any other settings they keep
	 * their current values, and because expansionEnabled is static, its value survives from an
	 * earlier activity instance.
	 */
	private void applySettings(AppSettings settings)
	{
		ReaderActivity.flurryEnabled = settings.isFlurryEnabled();
		magazineKey = settings.getMagazineKey();
		AppPrefs.setAppName(this, magazineKey);
		AppConstants.extraA = AppConstants.getPrefixedAppName(this);
		ReaderActivity.animationEnabled = !settings.isVisible();

		if (settings instanceof AppSettingsExtra)
		{
			expansionEnabled = ((AppSettingsExtra) settings).isExpansionEnabled();
			zipAssetName = ((AppSettingsExtra) settings).getZipAssetName();
			expansionVersion = ((AppSettingsExtra) settings).getExpansionVersion();
		}
	}

	/**
	 * Copies the packaged magazine archive to the cache and extracts it into storage.
	 * 
	 * @throws ZipException
	 * @throws IOException
	 */
	void unpackMagazine(ProgressListener listener) throws ZipException, IOException
	{
		InputStream inputStream = null;
		OutputStream fileOutputStream = null;
		ZipResourceFile expansionFile = null;

		AssetFileDescriptor afd = null;
		if (expansionEnabled)
		{
			try
			{
				// Asks for the expansion zip with expansionVersion as the main version and 0 as
				// the patch version; the null result is turned into an IOException below.
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, expansionVersion, 0);
			} catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
			if (expansionFile == null)
			{
				throw new IOException("No expansion file of version " + expansionVersion);
			}

			try
			{
				inputStream = expansionFile.getInputStream("expansion/magazine.zip");
				// The descriptor is used only for the entry's length, which scales the copy
				// progress.
				afd = expansionFile.getAssetFileDescriptor("expansion/magazine.zip");
			} catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
		else
		{
			AssetManager am = getAssets();
			afd = am.openFd(zipAssetName);

			inputStream = am.open(zipAssetName);
		}

		try
		{
			File fileCacheItem = new File(getCacheDir(), "magazine.zip");
			// The expansion file gives no descriptor when it lacks the entry or holds it compressed.
			if (afd == null)
			{
				throw new IOException("Cannot open expansion/magazine.zip");
			}
			// The length is read before the descriptor is closed; the separate input stream stays
			// open for the copy.
			long assetLength = afd.getLength();
			afd.close();
			fileOutputStream = new FileOutputStream(fileCacheItem);

			byte[] buffer = new byte[4096];
			int len = 0;
			long totalCount = 0;
			int zipProgress = 0;

			try
			{
				while ((len = inputStream.read(buffer)) != -1)
				{
					fileOutputStream.write(buffer, 0, len);
					totalCount += len;
					// The copy phase maps to 0 to 45. For example, 2048 of 8192 bytes copied gives
					// (int)(0.25 * 45) = 11.
					zipProgress = (int) (((float) totalCount / assetLength) * 45);
					if (listener != null)
					{
						listener.onProgress(zipProgress);
					}
					// Keeps the copy-phase value so that the extraction progress below is added on
					// top of it.
					progress = zipProgress;
				}

				fileOutputStream.flush();
			} finally
			{

				try
				{
					fileOutputStream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (inputStream != null)
				inputStream.close();
			// Nulled so that the outer finally does not close the stream a second time.
			inputStream = null;
			fileOutputStream = null;
			
			ZipFile zipArchive = new ZipFile(fileCacheItem);
			if (zipArchive.isEncrypted())
			{
			}
			List fileHeaderList = zipArchive.getFileHeaders();

			int entriesProcessed = 0;
			int numEntries = fileHeaderList.size();
			for (int i = 0; i < fileHeaderList.size(); i++)
			{
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				if (fileHeader != null)
				{
					// The first header's name, cut at its first "/", becomes the product folder
					// for the whole archive. For example, "Issue01/config.xml" gives "Issue01".
					if (i == 0)
					{
						AppConstants.FOLDER_NAME = fileHeader.getFileName();
						AppConstants.FOLDER_NAME = AppConstants.FOLDER_NAME.split("/")[0];
						CatalogPrefs.setProductFolder(this, AppConstants.FOLDER_NAME);
					}

					String outputFilePath = (storageDir + File.separator + fileHeader.getFileName());
					File outputFile = new File(outputFilePath);
					// Any entry that resolves outside storageDir, such as "../x", stops the whole
					// extraction with an IOException, and entries already written stay on disk.
					if (!isInsideDirectory(new File(storageDir + File.separator), outputFile))
					{
						throw new IOException("Invalid entry: " + fileHeader.getFileName());
					}

					// File entries are written as files. Directory entries are only created as
					// directories.
					if (!fileHeader.isDirectory())
					{
						File parentDir = outputFile.getParentFile();
						if (!parentDir.exists())
						{
							parentDir.mkdirs();
						}

						InputStream entryStream = zipArchive.getInputStream(fileHeader);
						fileOutputStream = new FileOutputStream(outputFile);

						int readLen = -1;
						try
						{
							while ((readLen = entryStream.read(buffer)) != -1)
							{
								fileOutputStream.write(buffer, 0, readLen);
							}
						} finally
						{
							closeStreams(entryStream, fileOutputStream);
						}

						UnzipUtil.applyFileAttributes(fileHeader, outputFile);
						// Only file entries are counted, but numEntries includes directories. For
						// example, with the copy at 45 and 8 files among 10 entries, the last
						// value is 36 + 45 = 81.
						entriesProcessed++;

						zipProgress = ((int) (((float) entriesProcessed / numEntries) * 45)) + progress;
						if (listener != null)
						{
							listener.onProgress(zipProgress);
						}
					}
					else
					{
						outputFile.mkdirs();
					}
				}
				else
				{
					System.out.println("FileHeader does not exist");
				}
			}

			progress = zipProgress;
			if (listener != null)
			{
				listener.onProgress(zipProgress);
			}
		} finally
		{
			// Closes the input when the copy failed before it was closed above.
			if (inputStream != null)
				inputStream.close();
		}
	}

	/**
	 * Canonical paths resolve ".." before comparing. A separator is appended to the base so that a
	 * sibling such as "/data/files2" does not pass as inside "/data/files".
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	private void closeStreams(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		if (outputStream != null)
			outputStream.close();

		if (inputStream != null)
			inputStream.close();
	}

	/**
	 * Uses the saved product folder. Without one, it takes the last path segment of whichever
	 * entry listFiles returns first, an order the platform does not define, and saves that name.
	 */
	final void startReader()
	{
		Toast.makeText(getApplicationContext(), "Please wait..", Toast.LENGTH_SHORT).show();
		productFolder = CatalogPrefs.getProductFolder(this);

		if (productFolder == null)
		{
			File file = new File(storageDir);
			File[] sourceDirs = file.listFiles();
			String firstDirectory = sourceDirs[0].toString();
			String[] split = firstDirectory.split("/");
			productFolder = split[split.length - 1];

			CatalogPrefs.setProductFolder(this, productFolder);
		}

		issuePath = storageDir + File.separator + productFolder;

		// The Handler posts to the current thread after 2000 ms, and the runnable reads
		// productFolder and issuePath only when it runs.
		new Handler().postDelayed(new OfflineSplashStartRunnable(this), 2000);
	}

	/**
	 * Clearing the field makes the task's updateProgress skip later updates.
	 */
	public void dismissProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Replaces any dialog already showing with a 0 to 100 horizontal bar, the scale the unpack
	 * progress uses.
	 */
	public void showProgress(String message)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppSettings settings = (AppSettings) getIntent().getSerializableExtra("settings");

		applySettings(settings);
		setContentView(LayoutIds.view_it_now_offline_splash);
		// Must be set before startReader or the task runs, since both build paths from it.
		storageDir = "" + getExternalFilesDir(null);

		// Check if the content is already downloaded..
		if (AppPrefs.isCatLoaded(this))
		{
			startReader();
		}
		else
		{
			// Extracting the content & parsing the XML file
			MagazineUnpackTask unpackTask = new MagazineUnpackTask(this);
			unpackTask.execute();
		}

		//Keep screen alive
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
