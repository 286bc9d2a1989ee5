/*
 * Stand-in for ZipResourceFile of the Google Play APK expansion zip library (zip_file), which is
 * not served by any registry. It reads entries of one or more expansion zips with java.util.zip;
 * a later file (the patch) overrides entries of an earlier one (the main).
 */
package com.google.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final String[] zipPaths;

	ZipResourceFile(String[] zipPaths) {
		this.zipPaths = zipPaths;
	}

	/** Returns a stream over the named entry, or null when no file holds it. */
	public InputStream getInputStream(String path) throws IOException {
		for (int i = zipPaths.length - 1; i >= 0; i--) {
			final ZipFile zip = new ZipFile(zipPaths[i]);
			ZipEntry entry = zip.getEntry(path);
			if (entry == null) {
				zip.close();
				continue;
			}
			// Closing the stream also closes the zip it came from.
			return new java.io.FilterInputStream(zip.getInputStream(entry)) {
				@Override
				public void close() throws IOException {
					super.close();
					zip.close();
				}
			};
		}
		return null;
	}

	/**
	 * Returns a descriptor over the bytes of the named entry inside the zip file. Only STORED
	 * (uncompressed) entries have such bytes; for others, or a missing entry, this returns null.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String path) throws IOException {
		for (int i = zipPaths.length - 1; i >= 0; i--) {
			ZipFile zip = new ZipFile(zipPaths[i]);
			try {
				ZipEntry entry = zip.getEntry(path);
				if (entry == null) {
					continue;
				}
				if (entry.getMethod() != ZipEntry.STORED) {
					return null;
				}
				long offset = dataOffset(zip, zipPaths[i], path);
				if (offset < 0) {
					return null;
				}
				ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(zipPaths[i]),
						ParcelFileDescriptor.MODE_READ_ONLY);
				return new AssetFileDescriptor(fd, offset, entry.getCompressedSize());
			} finally {
				zip.close();
			}
		}
		return null;
	}

	/** Walks the local file headers from the start of the zip to where the entry's data begins. */
	private static long dataOffset(ZipFile zip, String zipPath, String name) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(zipPath, "r");
		try {
			long pos = 0;
			byte[] header = new byte[30];
			while (pos + 30 <= raf.length()) {
				raf.seek(pos);
				raf.readFully(header);
				if (le(header, 0, 4) != 0x04034b50L) {
					return -1;
				}
				int flags = (int) le(header, 6, 2);
				long size = le(header, 18, 4);
				int nameLen = (int) le(header, 26, 2);
				int extraLen = (int) le(header, 28, 2);
				byte[] nameBytes = new byte[nameLen];
				raf.readFully(nameBytes);
				String entryName = new String(nameBytes, "UTF-8");
				long data = pos + 30 + nameLen + extraLen;
				if (entryName.equals(name)) {
					return data;
				}
				if ((flags & 8) != 0) {
					// Sizes follow the data in a descriptor; the central directory knows them.
					ZipEntry e = zip.getEntry(entryName);
					size = e == null ? 0 : e.getCompressedSize();
					long next = data + size;
					raf.seek(next);
					byte[] sig = new byte[4];
					raf.readFully(sig);
					pos = next + (le(sig, 0, 4) == 0x08074b50L ? 16 : 12);
				} else {
					pos = data + size;
				}
			}
			return -1;
		} finally {
			raf.close();
		}
	}

	private static long le(byte[] b, int off, int len) {
		long v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}
}
