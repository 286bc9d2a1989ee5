/*
 * Stand-in for APKExpansionSupport of the Google Play APK expansion zip library (zip_file), which
 * is not served by any registry. It finds the app's expansion files (main.<version>.<package>.obb
 * and patch.<version>.<package>.obb) and opens them as one ZipResourceFile.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

	/**
	 * Opens the expansion files of the given versions (0 skips that file). The files are looked for
	 * in ctx.getObbDir() and in the shared Android/obb/<package>/ folder. Returns null when none
	 * exists.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		List<String> paths = new ArrayList<String>();
		String main = find(ctx, "main", mainVersion);
		if (main != null) {
			paths.add(main);
		}
		String patch = find(ctx, "patch", patchVersion);
		if (patch != null) {
			paths.add(patch);
		}
		if (paths.isEmpty()) {
			return null;
		}
		return new ZipResourceFile(paths.toArray(new String[paths.size()]));
	}

	private static String find(Context ctx, String kind, int version) {
		if (version <= 0) {
			return null;
		}
		String pkg = ctx.getPackageName();
		String name = kind + "." + version + "." + pkg + ".obb";
		List<File> dirs = new ArrayList<File>();
		if (ctx.getObbDir() != null) {
			dirs.add(ctx.getObbDir());
		}
		dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg));
		for (File dir : dirs) {
			File f = new File(dir, name);
			if (f.isFile()) {
				return f.getPath();
			}
		}
		return null;
	}
}
