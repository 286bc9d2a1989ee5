/*
 * Provides three network checks: a reachability probe, a lookup of the Wi-Fi MAC address in an
 * allow list, and a blocking HTTP GET. The GET returns the response body as trimmed lines and
 * reports success or failure to a Handler.
 */
package com.jalrenia.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkHelper {
	public static Boolean isBlocked() {
		ConnectivityProbe probe = new ConnectivityProbe();
		// Inverts the probe result, so true means the probe could not reach its target.
		return !probe.isReachable();
		}
	
	public static Boolean isMacWhitelisted(ArrayList<String> whiteList, Context context) {
		Boolean mac = false;
		try {
			final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wifiInf = wifiMan.getConnectionInfo();
			String macAddr = wifiInf.getMacAddress().toString();
			// Exact string match, so case and separators in the list must match what WifiInfo
			// reports.
			if (whiteList.contains(macAddr)) {
				mac = true;
			}
		} catch (Exception e) {
			// Any failure, such as a missing Wi-Fi service or a null address, counts as not
			// allowed.
			mac = false;
		}
		return mac;
	}
	
	
	/**
	 * Runs the request on the calling thread; Android throws if network I/O runs on the main
	 * thread, so callers must use a background thread.
	 */
	public static ArrayList<String> fetchLines(String url, final Handler handler) {
		ArrayList<String> lines = new ArrayList<String>();
	
		String line = null;
		try {
			   HttpClient httpclient = new DefaultHttpClient();
			   
			   HttpGet httpget = new HttpGet(url);

			   HttpResponse response;
			   response = httpclient.execute(httpget);
			
			   HttpEntity entity = response.getEntity();
				// BufferedHttpEntity reads the whole response into memory before lines are parsed.
				HttpEntity bufferedEntity = new BufferedHttpEntity(entity);
				InputStream inputStream = bufferedEntity.getContent();
				// No charset is given, so the platform default charset decodes the body.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			   while ((line = bufferedReader.readLine()) != null) {
			       lines.add(line.trim());
			   }				
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the list holds any lines read before the exception, followed by "error",
			// and the handler receives what = 2; on success it receives what = 1.
			lines.add("error");
			final Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			return lines;
		}
		final Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

		 return lines;
	   }
}
