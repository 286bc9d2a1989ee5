/*
 * Turns raw bytes into mutable bitmaps, optionally downsampled to fit a target size, and reads or
 * AES-decrypts whole files into memory. decryptFile passes readFileBytes output to decryptAes with
 * a fixed key and IV. Any failure along that path yields null instead of an exception.
 */
package com.jalrenia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ImageLoader {

	public static Bitmap decodeBitmap(byte[] data) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// inMutable makes the decoder return a bitmap that a Canvas can draw into.
		options.inMutable = true;
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Canvas c = new Canvas(bitmap);
		
		return bitmap;
	}
	
	public static Bitmap decodeScaledBitmap(byte[] data,
			int width, int height) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		// This first pass fills only outWidth and outHeight and allocates no pixels;
		// calculateSampleSizeFit reads those sizes.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = Utils.calculateSampleSizeFit(options, width, height);
		// Must be reset before the second pass, or that decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Canvas c = new Canvas(bitmap);
		
		return bitmap;
	}
	
	/**
	 * Reads in 8 KB chunks until end of file and holds the whole file in memory; any IOException,
	 * including a missing file, returns null.
	 */
	public static byte[] readFileBytes(File file) {
		byte[] result = null;
		try (InputStream is = new FileInputStream(file)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] data = new byte[1024*8];
			int nRead;
			while((nRead = is.read(data)) != -1) {
				buffer.write(data, 0, nRead);
			}
			result =buffer.toByteArray();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return result;
	}
	public static byte[] decryptFile(String fileName) {
		byte[] result = null;
		try {
			// The key and IV are fixed UTF-8 string literals. An exception from reading or
			// decrypting is caught, so the caller sees only a null result.
			result= ImageLoader.decryptAes("KEY_PLACEHOLDER_".getBytes("UTF-8"),"IV_PLACEHOLDER__".getBytes("UTF-8") ,  readFileBytes(new File(fileName)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static byte[] decryptAes(byte[] key, byte[] iv, byte[] file) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		 SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		 // CBC with PKCS5 padding: the input must be a whole number of 16-byte blocks ending in
		 // valid padding, or doFinal throws, and decryptAes passes that exception on to its
		 // caller.
		 Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		 cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

		 byte[] decrypted = cipher.doFinal(file);

		 return decrypted;
	}
}
