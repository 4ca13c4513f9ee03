/*
 * Blocking HTTP helpers built on HttpURLConnection: a network availability check, a GET that
 * returns the raw body, a form-encoded POST, and a conversion of a relative expiry in seconds to
 * an absolute time. Both request methods catch every exception, print it and return null, so
 * callers check for null instead of catching.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * 请求网络是否打开
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and that case reports false.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * get请求
	 */
	public static String getRequest(String urlAll) {
		String result = null;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			URL url = new URL(urlAll);
			connection = (HttpURLConnection) url.openConnection();
			// The connect and each read wait up to 20 seconds. The call blocks, and Android
			// rejects network calls on the main thread.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			is = connection.getInputStream();
			br = new BufferedReader(new InputStreamReader(is));
			int len;
			char[] c = new char[1024];
			// Reading raw char chunks instead of lines keeps the '\n' separators that
			// CameraCfgUtil splits on.
			while ((len = br.read(c)) != -1) {
				sb.append(c, 0, len);
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(connection);
			CloseUtils.closeQuietly(is);
			CloseUtils.closeQuietly(br);
		}
		return result;
	}

	/**
	 * post 请求
	 */
	public static String postRequest(String url, String content) {
		String result = null;
		HttpURLConnection connection = null;
		OutputStream os = null;
		DataOutputStream out = null;
		InputStreamReader in = null;
		BufferedReader bufferedReader = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "utf-8");
			os = connection.getOutputStream();
			out = new DataOutputStream(os);
			// The body is sent as UTF-8 bytes; a null content throws, so null is returned.
			out.write(content.getBytes("utf-8"));
			out.flush();

			in = new InputStreamReader(connection.getInputStream());
			bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// readLine drops line breaks, so a response with several lines comes back joined into
			// one.
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(connection);
			CloseUtils.closeQuietly(os);
			CloseUtils.closeQuietly(out);
			CloseUtils.closeQuietly(in);
			CloseUtils.closeQuietly(bufferedReader);
		}
		return result;
	}

	public static long expires(String expires) {
		Long expire = Long.valueOf(expires);
		// The argument is in seconds, so "3600" gives now plus 3,600,000 ms. Null or non-numeric
		// input throws NumberFormatException to the caller.
		return expire * 1000 + System.currentTimeMillis();
	}
}
