/*
 * Blocking HTTP GET helpers that catch their own exceptions. httpGet uses an Apache client from
 * HttpClientFactory and returns the body decoded as GBK, or an empty string on a non-200 status or
 * an error. readUrl uses HttpURLConnection with short timeouts and returns the body, or null on
 * any error. Neither helper should be called on the main thread.
 */
package com.talromex.mway.ipc.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	public static String httpGet(String url) {
		DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();
		// 120000 ms is two minutes, applied both to connecting and to waiting on socket reads.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 120000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 120000);
		String strResult = "";
		Logger2.logWithCaller("在执行请求中.....");
		LogUtil.logInfo("execute package url " + "在执行请求中....." + ">>>" + url);
		// 创建 http Get 请求
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// Any status other than 200 leaves strResult empty, so callers cannot tell a failure
			// from an empty body.
			if (response.getStatusLine().getStatusCode() == 200) {
				LogUtil.logInfo("send to handler " + "发送给message的值。" + ">>>" + url);
				strResult = EntityUtils.toString(response.getEntity(), "gbk");
				Logger2.logWithCaller("请求成功。。。。" + strResult);
			}
		} catch (Exception e) {
			Logger2.logWithCaller("catch 异常.....");
			LogUtil.logInfo("execute catch " + "异常.........." + ">>>" + url);
			e.printStackTrace();
			Logger2.logException(e);
		} finally {
			// Runs on success and on failure, shutting down the per-call client's connections; the
			// client is never reused.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	public static String readUrl(String urlstr) {
		InputStream stream = null;
		BufferedReader reader = null;
		HttpURLConnection urlCon = null;
		try {
			URL url = new URL(urlstr);
			urlCon = (HttpURLConnection) url.openConnection();
			// Five seconds each for connecting and for reading.
			urlCon.setConnectTimeout(5 * 1000);
			urlCon.setReadTimeout(5 * 1000);
			urlCon.connect();
			stream = urlCon.getInputStream();
			StringBuffer buffer = new StringBuffer();
			// InputStreamReader without a charset decodes with the platform default, unlike
			// httpGet's GBK.
			reader = new BufferedReader(new InputStreamReader(stream));
			char[] rawBuffer = new char[1024];
			int readSize;
			// Reads in chunks of 1024 characters until read returns -1 at the end of the stream.
			while ((readSize = reader.read(rawBuffer)) != -1) {
				buffer.append(rawBuffer, 0, readSize);
			}
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			StreamUtils.closeQuietly(urlCon);
			StreamUtils.closeQuietly(stream);
			StreamUtils.closeQuietly(reader);
		}
		// Reached only after an exception, so a failed read returns null.
		return null;
	}
}
