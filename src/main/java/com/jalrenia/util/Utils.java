/*
 * Static helpers for screen measurement, bitmap decoding with downsampling, XOR-plus-Base64 string
 * coding, image tiling, dialogs, deleting file trees, connectivity checks and URL parsing.
 * decodeScaledFile and decodeFileLarge share one BitmapFactory.Options object and use
 * calculateSampleSizeFit. They are static synchronized methods, so a single thread at a time runs
 * one of them, and the shared settings cannot change between the bounds pass and the pixel pass.
 */
package com.jalrenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalrenia.reader.PageImageTask;
import com.jalrenia.reader.ThumbnailAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	public static float dpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is the scale factor; for example, 10 dp at 320 dpi gives 10 * 2 = 20
		// px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static int screenHeightPercent(Activity activity, float ratio) {
		float scale = activity.getResources().getDisplayMetrics().density;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Converts the height to dp, rounds it, takes ratio percent with truncation, then converts
		// back to pixels. For example, 1920 px at density 3 is 640 dp; a ratio of 50 gives 320 dp,
		// which is 960 px.
		int height = (int) (((int) (size.y / scale + 0.5f)) * ratio / 100.0f);
		height = (int) (scale * height + 0.5f);
		return height;
	}

	public static synchronized int calculateSampleSize(BitmapFactory.Options options, int min) {
		int scale = 1;
		int smallSide = options.outHeight;
		// Only outHeight is read. For outHeight 1000 and min 200: 500 >= 200 gives 2, 250 >= 200
		// gives 4, and 125 stops the loop, so the result is 4. min must be positive for the loop
		// to end.
		while (smallSide / scale / 2 >= min) {
			scale *= 2;
		}
		return scale;
	}

	public static synchronized int calculateSampleSizeFit(BitmapFactory.Options options, int width, int height) {
		// The 400 by 400 fallback applies only when both targets are negative.
		if (width < 0 && height < 0) {
			width = 400;
			height = 400;
		}
		int scale = 1;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;

		// Doubles only while both halved sides still exceed the target, so the decoded image never
		// falls below the target on both sides. For 4000x3000 into 800x600: 2000 and 1500 give 2,
		// 1000 and 750 give 4, and 500 stops the loop, so the decode is 1000x750.
		while (outWidth / scale / 2 > width && outHeight / scale / 2 > height) {
			scale *= 2;
		}
		return scale;
	}

	public static synchronized Bitmap decodeFile(String file) {
		// Decodes with ThumbnailAdapter's shared options object, so any change made to it affects
		// this call.
		return BitmapFactory.decodeFile(file, ThumbnailAdapter.decodeOptions);
	}
	
	/**
	 * Created on first use and reused by decodeScaledFile and decodeFileLarge, which set up the
	 * same options if it is still null.
	 */
	static BitmapFactory.Options sharedOptions;
	
	public static synchronized Bitmap decodeScaledFile(String file, int width,
	        int height) {
		if(sharedOptions==null) {
			sharedOptions = new BitmapFactory.Options();
			sharedOptions.inInputShareable = true;
			sharedOptions.inPurgeable = true;
			sharedOptions.inTempStorage = new byte[32 * 1024];
			sharedOptions.inMutable = true;
		}
		// A bounds-only decode reports sizes divided by inSampleSize, so the value left by the
		// previous call must be reset to 1 before measuring.
		sharedOptions.inSampleSize = 1;
		sharedOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, sharedOptions);
		sharedOptions.inSampleSize = calculateSampleSizeFit(sharedOptions, width,
				height);
		sharedOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, sharedOptions);
	}

	public static String xorEncodeBase64(String message, String keyString) {
		String result = "";
		if (message != null) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < message.length(); ++i) {
				// Each character is XORed with the key character at i modulo the key length; with
				// a 3-character key, a 5-character message uses key positions 0,1,2,0,1. The key
				// must not be empty. xorDecodeBase64 reverses these steps with the same key.
				stringBuilder.append((char) (message.charAt(i)
						^ keyString.charAt(i % keyString.length())));
			}
			String encGuid = stringBuilder.toString();

			result = "";
			try {
				// Base64.DEFAULT wraps lines and appends a newline, so the result can contain line
				// breaks.
				result = Base64.encodeToString(encGuid.getBytes("UTF-8"),
						Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static ArrayList<Point> splitTiles(Point size, String orientation) {
		int tileSize = PageImageTask.sliceSize;

		ArrayList<Point> slices = new ArrayList<Point>();

		if (orientation.equals("horizontal")) {
			// For a width of 1000 and a tile size of 300, ceil(3.33) = 4 slices: three of 300 and
			// a last one of 1000 - 900 = 100. A zero size yields an empty list.
			int numSlices = (int) Math.ceil(size.x
					/ (double) tileSize);
			for (int i = 0; i < numSlices; ++i) {
				if (i != numSlices - 1) {
					slices.add(new Point(tileSize, size.y));
				} else {
					slices.add(new Point(size.x - (tileSize * i), size.y));
				}
			}
		} else {
			// Any orientation other than "horizontal" cuts vertical strips in the same way along
			// the height.
			int numSlices = (int) Math.ceil(size.y
					/ (double) tileSize);
			for (int i = 0; i < numSlices; ++i) {
				if (i != numSlices - 1) {
					slices.add(new Point(size.x, tileSize));
				} else {
					slices.add(new Point(size.x, size.y - (tileSize * i)));
				}
			}
		}

		return slices;
	}

	public static void showMessageDialog(Context context, String title,
			String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(title);

		// Not cancelable, so the back key does nothing and only the Close button dismisses the
		// dialog.
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Close", new DismissListener());

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public static void deleteRecursively(File folder) {
		if (folder.isDirectory()) {
			// Children are deleted first because File.delete fails on a directory that is not
			// empty.
			for (File child : folder.listFiles()) {
				Utils.deleteRecursively(child);
			}
		}
		folder.delete();
	}

	public static boolean isOnline(Context context) {
		boolean result = true;

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		// checking connection
		if (activeNetwork != null && activeNetwork.isConnected()) {
			result = true;
		} else {

			result = false;
		}
		return result;
	}

	public static int screenWidthPercent(Activity activity, float ratio) {
		float scale = activity.getResources().getDisplayMetrics().density;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Same dp round trip as screenHeightPercent, applied to the width.
		int width = (int) (((int) (size.x / scale + 0.5f)) * ratio / 100.0f);
		width = (int) (scale * width + 0.5f);
		return width;
	}

	public static synchronized Bitmap decodeFileLarge(String file, int width,
	  int height) {
		if(sharedOptions==null) {
			sharedOptions = new BitmapFactory.Options();
			sharedOptions.inInputShareable = true;
			sharedOptions.inPurgeable = true;
			sharedOptions.inTempStorage = new byte[32 * 1024];
			sharedOptions.inMutable = true;
		}
		sharedOptions.inSampleSize = 1;
		sharedOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, sharedOptions);
		// BitmapFactory rounds inSampleSize down to a power of two, so a fit value of 2 tripled to
		// 6 decodes at 4, and 1 tripled to 3 decodes at 2.
		sharedOptions.inSampleSize = Utils.calculateSampleSizeFit(sharedOptions, width,
				height) * 3;
		sharedOptions.inJustDecodeBounds = false;
		BitmapFactory.decodeFile(file, sharedOptions);

		return BitmapFactory.decodeFile(file, sharedOptions);
	}

	public static Point getImageSize(String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		// For a file that cannot be decoded, outWidth and outHeight are -1, so the Point becomes
		// (-1, -1).
		BitmapFactory.decodeFile(file, options);

		int width = options.outWidth;
		int height = options.outHeight;
		return new Point(width, height);
	}

	public static String xorDecodeBase64(String message, String keyString) {
		String result = "";
		if (message != null) {
			// Base64.decode throws IllegalArgumentException on malformed input; a null message
			// returns an empty string instead.
			byte[] decodedValue = Base64.decode(message, Base64.DEFAULT);
			String guid = "";
			try {
				guid = new String(decodedValue, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < guid.length(); ++i) {
				stringBuilder.append((char) (guid.charAt(i)
						^ keyString.charAt(i % keyString.length())));
			}

			result = stringBuilder.toString();
		}
		return result;
	}

	public static void renameAndDelete(File rename) {
		// The current time is appended to the path, so the tree is deleted under a new name and
		// the original path is free right away. If the rename fails, the original stays in place
		// and deleteTree only runs on a path that does not exist.
		File to = new File(rename.getAbsolutePath() + System.currentTimeMillis());
		rename.renameTo(to);
		deleteTree(to);
	}

	public static boolean isTablet(Context context) {
		// Requires an extra-large screen layout and one of the listed densities. The context must
		// be an Activity, because it is cast to one.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		if (xlarge) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = ((Activity) context)
					.getWindowManager();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return true;
			}
		}
		return false;
	}

	public static String getZipBaseName(String url) {
		Uri uri = Uri.parse(url);
		File file = new File("" + uri);
		// Takes the last path segment and cuts it at the first ".zip"; "a/b/issue12.zip?x=1" gives
		// "issue12".
		return file.getName().split("\\.zip")[0];
	}

	public static void deleteTree(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteTree(child);
			}
		}
		fileOrDirectory.delete();
	}

	public static boolean createDirectory(String path) {
		// True when the directory already existed or mkdirs created it.
		boolean result = true;
		File file = new File(path);
		if (!file.isDirectory()) {
			result = file.mkdirs(); // dir create
		}
		return result;
	}

	public static boolean isDirectory(String path) {
		File file = new File(path);
		return file.isDirectory();
	}

	public static boolean createParentDirectories(String filePath) {
		// Unlike createDirectory, this returns false when the parent already exists. The path must
		// have a parent component, because getParentFile is dereferenced directly.
		boolean result = false;
		File file = new File(filePath);
		if (!file.getParentFile().isDirectory()) {
			result = file.getParentFile().mkdirs(); // dir create
		}
		return result;
	}

	public static String extractYoutubeId(String url) {
		// The lookbehind matches after "watch?v=", "/videos/" or "embed/" and takes characters up
		// to the next #, & or ?; "watch?v=abc123&t=5" gives "abc123".
		String youTubeUrlRegEx = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
		Pattern compiledPattern = Pattern.compile(youTubeUrlRegEx);
		Matcher matcher = compiledPattern.matcher(url);

		if (matcher.find()) {
			return matcher.group();
		} else {
			// When nothing matches, the input is returned unchanged.
			return url;
		}

	}

}
