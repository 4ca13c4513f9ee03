/*
 * Sends signed HTTP or HTTPS requests to an object store addressed as scheme, host, port, then
 * bucket and key: deleting one object, fetching one object or a byte range of it, and listing a
 * bucket up to 1000 keys per call. Each public method builds the URL, takes one Date value and one
 * Authorization value from the shared signer, connects, and follows at most one 307 redirect by
 * re-sending those two headers to the Location. The final status code goes into a TaggedData
 * together with an error body, a CSObject or a parsed listing, and any exception that reaches the
 * outer catch yields null instead. The Secure variants do the same over HttpsURLConnection and
 * pick their TLS setup from IpcConfig.debugMode. The list methods also read the error code of a
 * 403 reply into the static clockSkewed flag.
 */
package com.talromex.mway.ipc.cloudstorage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talromex.mway.ipc.IpcConfig;
import com.talromex.mway.ipc.dm.AppConfig;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObject;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.parser.BucketListHandler;
import com.talromex.mway.ipc.utils.CloseUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;


/**
 * Instance fields are set once in the constructor, so one client serves any number of calls; the
 * state shared between calls and between instances is static: clockSkewed, and the default socket
 * factory and hostname verifier that the non-debug Secure methods install on HttpsURLConnection.
 */
public class ObjectStorageClient {

	/**
	 * Kept as text and inserted verbatim after ":" in every URL and every Host header.
	 */
	private final String port;
	/**
	 * Stays null if the AwsSigner constructor throws; every request then fails at getDateHeader
	 * with a NullPointerException, which the request's outer catch turns into a null result.
	 */
	private AwsSigner signer;
	private final String host;
	private final String scheme;
	private final Context context;
	/**
	 * In milliseconds, and applied to the first connection and to the redirected one in every
	 * method.
	 */
	private final int connectTimeout;
	/**
	 * Only getObject and getObjectSecure set this on their connections; the list and delete calls
	 * keep the connection's default read timeout.
	 */
	private final int readTimeout;

	public ObjectStorageClient(Context context, CsOptions options) {
		// The options' accessKeyId and secretAccessKey become the key pair the signer uses for
		// every Authorization header.
		this(context, options.protocol, options.serverIp,
				options.serverPort, options.accessKeyId,
				options.secretAccessKey);
	}

	public ObjectStorageClient(Context context, String protocol, String serverIp,
			String serverPort, String appKey, String appSecret) {
		this.context = context;
		this.scheme = protocol;
		this.host = serverIp;
		this.port = serverPort;

		// A signer failure is only printed, so construction still succeeds and the failure shows
		// up later as null results.
		try {
			this.signer = new AwsSigner(appKey, appSecret);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Both timeouts are read once here, with 20000 and 10000 passed to AppConfig as fallback
		// values; later config changes do not reach an existing client.
		this.connectTimeout = AppConfig.getInstance(context).getInt(
				"cs_connect_timeout", 20000);
		this.readTimeout = AppConfig.getInstance(context).getInt(
				"cs_read_timeout", 10000);
	}

	/**
	 * Builds a TLS SSLContext around a single TrustAllManager and installs its factory as
	 * HttpsURLConnection's process-wide default, which HttpsURLConnection instances created after
	 * this call take up unless they are given their own factory. The non-debug Secure methods call
	 * it on every request. Failures are only printed and leave the previous default in place.
	 */
	public static void trustAllCertificates() {
		Logger2.logWithCaller("云存储  忽略证书....");
		TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager() };
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so shared by all clients. Any list method that gets a 403 whose error code is
	 * RequestTimeTooSkewed sets it; only listObjectsByMarker and listObjectsByMarkerSecure clear
	 * it, after parsing a 2xx listing; nothing in this class reads it.
	 */
	public static boolean clockSkewed = false;
	/**
	 * One shared instance: deleteObjectSecure and getObjectSecure set it per connection, while
	 * listObjectsSecure and listObjectsByMarkerSecure install it as the process-wide default.
	 */
	public static final HostnameVerifier allowAllHostnames = new AllowAllHostnameVerifier();

	/**
	 * Wraps a CaTrustManager built with this client in a TLS context and returns its factory, or
	 * null on any failure. The caller passes the result straight to setSSLSocketFactory, which
	 * rejects null with IllegalArgumentException, so such a request ends in the caller's catch
	 * with a null result.
	 */
	private SSLSocketFactory createVerifiedSocketFactory() {
		try {
			Logger2.logWithCaller("云存储  检验证书....");
			TrustManager[] tms = new TrustManager[] { new CaTrustManager(this) };
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tms, new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception ex) {
			Logger2.logWithCaller("云存储  检验证书....异常");
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends DELETE for bucket/key over a plain connection. It returns TaggedData whose type is the
	 * final status code and whose data is the response body only when that code is not 2xx, or
	 * null when any exception reaches the outer catch.
	 */
	public TaggedData deleteObject(String bucketName, String key) {
		if (key != null) {
			try {
				// The key is encoded before it goes into the URL and the signature, so both see
				// the same form. URLEncoder turns "/" into %2F and a space into "+", so "a/b c"
				// becomes "a%2Fb+c".
				key = URLEncoder.encode(key, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		TaggedData result;
		try {
			URL url = new URL((new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).append("/").append(key).toString());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setRequestMethod("DELETE");
			connection.setRequestProperty("Content-Type", "");
			// The Host value comes from the configured host and port, as in "h:80", not from the
			// URL.
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			// The timestamp is taken once and used both inside the signature and as the Date
			// header; the redirect below reuses the same pair, signed for the original bucket and
			// key.
			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeDelete(timestamp, bucketName,
					key);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			Logger2.logError((new StringBuilder("deleteObject[")).append(
					bucketName).append("/").append(key).append(
					"]: about to connect").toString());
			LogUtil.logInfo((new StringBuilder("deleteObject[")).append(
					bucketName).append("/").append(key).append(
					"]: about to connect").toString());
			connection.connect();
			int responseCode = connection.getResponseCode();
			// Goes through openResponseStream so that a 4xx or 5xx reply yields its error body
			// instead of an exception.
			InputStream inputStream = openResponseStream(connection, responseCode);
			// Only one 307 is followed; if the Location answers with another 307, that code is
			// what gets reported. The redirected DELETE carries Authorization and Date but no Host
			// or Content-Type header.
			if (responseCode == 307) {
				Logger2.logError((new StringBuilder(
						"code == 307 connection.getHeaderField(Location):"))
						.append(connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				url = new URL(location);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(connectTimeout);
				connection.addRequestProperty("Authorization", authorization);
				connection.addRequestProperty("Date", timestamp);
				connection.setRequestMethod("DELETE");
				connection.connect();
				responseCode = connection.getResponseCode();
				// The first reply's stream is closed only after the redirected request has its
				// status, then replaced by the redirected reply's stream.
				CloseUtils.closeQuietly(inputStream);
				inputStream = openResponseStream(connection, responseCode);
			}
			Logger2.logError((new StringBuilder("deleteObject[")).append(
					bucketName).append("/").append(key).append(
					"]:  response code = ").append(responseCode).toString());
			LogUtil.logInfo((new StringBuilder("deleteObject[")).append(
					bucketName).append("/").append(key).append(
					"]:  response code = ").append(responseCode).toString());
			result = new TaggedData();
			// Integer division groups codes by class: 204/100 is 2, a success that leaves data
			// null; 404/100 is 4, so the error body is read and stored as data.
			if (responseCode / 100 != 2) {
				// The body is read in 8192-byte chunks, each turned into a String with the
				// platform default charset.
				byte data[] = new byte[8192];
				StringBuffer response = new StringBuffer();
				// A read failure keeps whatever was appended so far and is only printed; the
				// caller still gets the status code.
				try {
					// getErrorStream can return null when there is no body; read then throws a
					// NullPointerException, which this IOException catch does not take, so the
					// whole call returns null.
					for (int bytesRead; (bytesRead = inputStream.read(data)) != -1;)
						response.append(new String(data, 0, bytesRead));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
				}
				Logger2.logError((new StringBuilder("deleteObject[")).append(
						bucketName).append("/").append(key).append(
						"]: response = ").append(response.toString()).toString());
				LogUtil.logInfo((new StringBuilder("deleteObject[")).append(
						bucketName).append("/").append(key).append(
						"]: response = ").append(response.toString()).toString());
				result.setData(response.toString());
			}
			// On the 2xx path this is where the stream is closed; on the error path the finally
			// above has already passed it to closeQuietly.
			CloseUtils.closeQuietly(inputStream);
			result.setType(responseCode);
		} catch (Exception ex) {
			// Bad URLs, connect timeouts and a null signer all end here, so callers must check for
			// null before reading the type.
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Sends GET for bucket/key, optionally limited to a byte range. On a reply below 400 it
	 * returns TaggedData with the status and a CSObject holding the unread response stream, which
	 * the caller must read and close. It returns null when an exception reaches the catch,
	 * including every reply of 400 and up.
	 */
	public TaggedData getObject(String bucketName, String decodeKey, long rangeStart,
			long rangeEnd) {
		String key = decodeKey;

		// Records whether the key was changed by encoding, so that only then is it decoded back
		// before it goes into the CSObject.
		boolean needDecode = false;
		if (decodeKey != null) {
			needDecode = true;
			try {
				// 对key进行编码
				key = URLEncoder.encode(decodeKey, "utf-8");
			} catch (UnsupportedEncodingException e) {
				needDecode = false;
				key = decodeKey;
				e.printStackTrace();
			}
		}
		// Two references, so the catch can release both the first connection and the redirected
		// one, whichever exist.
		HttpURLConnection connection = null;
		HttpURLConnection httpURLConnection = null;
		TaggedData result = null;
		InputStream inputStream = null;
		try {
			URL u = new URL((new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).append("/").append(key).toString());
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.addRequestProperty("Host", (new StringBuilder(String.valueOf(host))).append(":")
					.append(port).toString());

			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeGetObject(timestamp, bucketName, key);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			// The Range header is sent only when both bounds are non-negative; HTTP ranges are
			// inclusive, so 0 and 1023 give "bytes=0-1023", the first 1024 bytes. Passing -1, as
			// getObjectAuto does, fetches the whole object.
			if (rangeStart >= 0L && rangeEnd >= 0L)
				connection.addRequestProperty("Range", (new StringBuilder("bytes="))
								.append(rangeStart).append("-").append(rangeEnd).toString());
			Logger2.logError((new StringBuilder("getObject[")).append(bucketName)
					.append("/").append(key).append("]: about to connect").toString());
			connection.connect();
			int responseCode = connection.getResponseCode();
			// getContentLength itself returns -1 when the reply has no Content-Length or the
			// length does not fit an int, so -1 reaches the CSObject in those cases.
			int contentLength = -1;
			// On 307 the first connection goes to closeQuietly before the Location is opened; the
			// redirected GET resends Authorization, Date, the read timeout and the Range, but no
			// Host.
			if (responseCode == 307) {
				Logger2.logError((new StringBuilder(
						"code == 307 connection.getHeaderField(Location):"))
						.append(connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				URL url = new URL(location);
				CloseUtils.closeQuietly(connection);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setConnectTimeout(connectTimeout);
				httpURLConnection.addRequestProperty("Authorization", authorization);
				httpURLConnection.addRequestProperty("Date", timestamp);
				httpURLConnection.setReadTimeout(readTimeout);
				if (rangeStart >= 0L && rangeEnd >= 0L)
					httpURLConnection.addRequestProperty("Range", (new StringBuilder("bytes="))
									.append(rangeStart).append("-").append(rangeEnd).toString());
				httpURLConnection.connect();
				// getInputStream throws for codes of 400 and up, so an error reply jumps to the
				// catch and the method returns null instead of a TaggedData with that code.
				inputStream = httpURLConnection.getInputStream();
				contentLength = httpURLConnection.getContentLength();
				// The status is read after the stream was opened; since that did not throw, it is
				// below 400 here.
				responseCode = httpURLConnection.getResponseCode();
			} else {
				inputStream = connection.getInputStream();
				contentLength = connection.getContentLength();
			}
			Logger2.logError((new StringBuilder("getObject[")).append(bucketName)
					.append("/").append(key).append("]: response code = ")
					.append(responseCode).toString());
			CSObject object = new CSObject();
			object.setBucketName(bucketName);
			// Reverses the earlier encoding, so "a%2Fb+c" goes back to "a/b c" and the CSObject
			// carries the key the caller passed in.
			if (key != null && needDecode)
				try {
					key = URLDecoder.decode(key, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			object.setKey(key);
			// The stream is handed over unread; the connection is not released here on success.
			object.setObjectContent(inputStream);
			object.setContentLength(contentLength);
			result = new TaggedData();
			result.setType(responseCode);
			result.setData(object);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Either reference may still be null here, depending on how far the request got before
			// it failed.
			CloseUtils.closeQuietly(connection);
			CloseUtils.closeQuietly(httpURLConnection);
			result = null;
		}
		return result;
	}

	/**
	 * Lists up to 1000 keys of a bucket, optionally after a marker and under a prefix, with the
	 * date value added to the URL. It returns TaggedData with the final status and, for a 2xx
	 * reply that parses, the listing as data; it returns null when an exception reaches the outer
	 * catch.
	 */
	public TaggedData listObjects(String bucketName, String prefix,
			String marker, int date) {
		URL url = null;
		TaggedData result;
		HttpURLConnection connection;
		try {
			int response_code;
			try {
				// The marker must not be null: URLEncoder.encode(null, ...) throws a
				// NullPointerException, which this catch does not take, so the whole call returns
				// null. An empty marker stays empty and is left out of the query below.
				marker = URLEncoder.encode(marker, "utf-8");
			} catch (UnsupportedEncodingException ex) {
				Logger2.logException(ex);
			}
			String urlString = (new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).toString();
			// The page size is fixed at 1000 keys per request.
			urlString = (new StringBuilder(urlString)).append("?max-keys=1000").toString();
			if (!TextUtils.isEmpty(marker))
				urlString = (new StringBuilder(urlString)).append("&marker=")
								.append(marker).toString();
			// Unlike the marker, the prefix goes into the query exactly as given, without
			// encoding.
			if (!TextUtils.isEmpty(prefix))
				urlString = (new StringBuilder(urlString)).append("&prefix=")
								.append(prefix).toString();
			// "_" and the date are appended to the end of the whole URL, so they join the value of
			// the last parameter: marker "m", prefix "p" and date 5 end in "&marker=m&prefix=p_5",
			// while with neither marker nor prefix the URL ends in "?max-keys=1000_5".
			urlString = urlString + "_" + date;
			Log.e("urlString=url协议-------------", urlString);
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			String timestamp = signer.getDateHeader();
			// The signature is computed from only the timestamp and the bucket name; the query
			// parameters are not passed to the signer.
			String authorization = signer.authorizeGet(timestamp, bucketName);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			Logger2.logError((new StringBuilder(
					"listObjects[") ).append(bucketName)
					.append(", max-keys=1000, prefix=").append(prefix)
					.append("]: about to connect").toString());
			LogUtil.logInfo((new StringBuilder(
					"listObjects[") ).append(bucketName)
					.append(", max-keys=1000, prefix=").append(prefix)
					.append("]: about to connect").toString());
			connection.connect();
			response_code = connection.getResponseCode();
			Logger2.logError((new StringBuilder("listObjects["))
					.append(bucketName).append("]: response code = ")
					.append(response_code).toString());
			LogUtil.logInfo((new StringBuilder("listObjects["))
					.append(bucketName).append("]: response code = ")
					.append(response_code).toString());
			result = new TaggedData();
			// When a 307 is followed, the redirected connection replaces connection, so every read
			// below uses the redirected reply.
			HttpURLConnection httpURLConnection = null;
			if (response_code == 307) {
				Logger2.logError((new StringBuilder(
						"connection.getHeaderField(Location):")).append(
						connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				url = new URL(location);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setConnectTimeout(connectTimeout);
				httpURLConnection.addRequestProperty("Authorization",
						authorization);
				httpURLConnection.addRequestProperty("Date", timestamp);
				httpURLConnection.connect();
				response_code = httpURLConnection.getResponseCode();
				connection = httpURLConnection;
			}
			// Reads the whole error body as text and takes what lies between the first "<Code>" (6
			// characters skipped) and "</Code>", after removing any hyphens;
			// "<Code>RequestTimeTooSkewed</Code>" sets the flag. If either tag is missing, indexOf
			// gives -1, substring throws, and the catch prints it and leaves the flag unchanged.
			if (response_code == 403) {
				// an error code of RequestTimeTooSkewed means the local clock is off
				InputStream errorStream = connection.getErrorStream();
				BufferedReader errorReader = null;
				try {
					// Decodes with the platform default charset; a null error stream makes this
					// constructor throw, which the catch below takes.
					errorReader = new BufferedReader(new InputStreamReader(
							errorStream));
					StringBuffer response_err = new StringBuffer();
					char charArray[] = new char[1024];
					int len_err;
					while ((len_err = errorReader.read(charArray)) != -1) {
						response_err.append(charArray, 0, len_err);
					}
					String string_err = response_err.toString();
					String code = string_err.substring(string_err
							.indexOf("<Code>") + 6, string_err
							.indexOf("</Code>"));
					if (code.contains("-"))
						code = code.replace("-", "");
					if (code.equals("RequestTimeTooSkewed"))
						clockSkewed = true;
				} catch (Exception e) {
					System.out.println("ceshi History 1v");
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(errorStream);
					CloseUtils.closeQuietly(errorReader);
				}
			}
			// getInputStream throws for codes of 400 and up, which the catch below prints, so for
			// those codes nothing is logged; in every non-2xx case the result carries only the
			// status.
			if (response_code / 100 != 2) {
				InputStream inputStream = null;
				BufferedReader reader = null;
				try {
					inputStream = connection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(
							inputStream));
					StringBuffer response = new StringBuffer();
					char charArray[] = new char[1024];
					int len;
					while ((len = reader.read(charArray)) != -1) {
						response.append(charArray, 0, len);
					}
					Logger2.logError((new StringBuilder(
							"listObjects[")).append(bucketName).append(
							"]: response = ").append(response.toString())
							.toString());
					LogUtil.logInfo((new StringBuilder(
							"listObjects[")).append(bucketName).append(
							"]: response = ").append(response.toString())
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
					CloseUtils.closeQuietly(reader);
				}
			} else {
				InputStream inputStream = null;
				try {
					inputStream = connection.getInputStream();
					// BucketListHandler parses the whole stream into the listing; a parse failure
					// is printed and leaves the result with a status but no data.
					CSListObjectsResult list = (new BucketListHandler(
							inputStream)).getListing();
					result.setData(list);
					// 遍历keys
					for (CSObjectSummary summary : (ArrayList<CSObjectSummary>) list.getCsObjectSummaries()) {
						Logger2.logError((new StringBuilder(
								"listObject[")).append(bucketName).append(
								"]: /").append(summary.getKey()).toString());
						LogUtil.logInfo((new StringBuilder(
								"listObject[")).append(bucketName).append(
								"]: /").append(summary.getKey()).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
				}
			}
			// The type is set even when parsing failed, so a 2xx result with null data marks a
			// listing that could not be read.
			result.setType(response_code);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request and result contract as deleteObject, over HttpsURLConnection; if the scheme is
	 * not HTTPS, the cast throws ClassCastException and the call returns null.
	 */
	public TaggedData deleteObjectSecure(String bucketName, String key) {
		if (key != null) {
			try {
				key = URLEncoder.encode(key, "utf-8");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		URL url;
		HttpsURLConnection connection;
		int response_code;
		TaggedData result;
		try {
			url = new URL((new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).append("/").append(key).toString());
			connection = (HttpsURLConnection) url.openConnection();
			// In debug mode only this connection gets the factory from
			// createVerifiedSocketFactory; otherwise the process-wide default factory is replaced
			// and this connection gets the shared allow-all hostname verifier.
			if (IpcConfig.debugMode) {
				connection.setSSLSocketFactory(createVerifiedSocketFactory());
			} else {
				trustAllCertificates();
				connection.setHostnameVerifier(allowAllHostnames);
			}
			connection.setConnectTimeout(connectTimeout);
			connection.setRequestMethod("DELETE");
			connection.setRequestProperty("Content-Type", "");
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeDelete(timestamp, bucketName, key);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			Logger2.logError((new StringBuilder("deleteObject[")).append(
					bucketName).append("/").append(key).append(
					"]: about to connect").toString());
			LogUtil.logInfo((new StringBuilder("deleteObject[")).append(
					bucketName).append("/").append(key).append(
					"]: about to connect").toString());
			connection.connect();
			response_code = connection.getResponseCode();
			InputStream inputStream = openResponseStream(connection, response_code);
			if (response_code == 307) {
				Logger2.logError((new StringBuilder("code == 307 connection.getHeaderField(Location):")).append(connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				url = new URL(location);
				// The redirected connection gets no factory or verifier of its own, so it uses the
				// process-wide defaults in effect when it is opened.
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
				httpsURLConnection.setConnectTimeout(connectTimeout);
				httpsURLConnection.addRequestProperty("Authorization", authorization);
				httpsURLConnection.addRequestProperty("Date", timestamp);
				httpsURLConnection.setRequestMethod("DELETE");
				httpsURLConnection.connect();
				response_code = httpsURLConnection.getResponseCode();
				CloseUtils.closeQuietly(inputStream);
				inputStream = openResponseStream(httpsURLConnection, response_code);
			}
			Logger2.logError((new StringBuilder("deleteObject[")).append(bucketName).append("/").append(key).append("]:  response code = ").append(response_code).toString());
			LogUtil.logInfo((new StringBuilder("deleteObject[")).append(bucketName).append("/").append(key).append("]:  response code = ").append(response_code).toString());
			result = new TaggedData();

			// Same classing as in deleteObject: 204 gives a result without data, 404 gives the
			// error body as data.
			if (response_code / 100 != 2) {
				byte data[] = new byte[8192];
				StringBuffer response = new StringBuffer();
				try {
					for (int bytesRead; (bytesRead = inputStream.read(data)) != -1;)
						response.append(new String(data, 0, bytesRead));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
				}
				Logger2.logError((new StringBuilder("deleteObject[")).append(bucketName).append("/").append(key).append(
						"]: response = ").append(response.toString()).toString());
				LogUtil.logInfo((new StringBuilder("deleteObject[")).append(bucketName).append("/").append(key).append(
						"]: response = ").append(response.toString()).toString());
				result.setData(response.toString());
			}
			CloseUtils.closeQuietly(inputStream);
			result.setType(response_code);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Same contract as getObject over HttpsURLConnection: a reply below 400 gives a CSObject with
	 * an open stream the caller must close, anything else gives null.
	 */
	public TaggedData getObjectSecure(String bucketName, String decodeKey, long rangeStart, long rangeEnd) {
		InputStream inputStream;
		String key = decodeKey;
		int contentLength;
		TaggedData result;
		boolean needDecode = false;
		HttpsURLConnection connection = null;
		HttpsURLConnection httpsURLConnection = null;
		if (decodeKey != null) {
			needDecode = true;
			try {
				key = URLEncoder.encode(decodeKey, "utf-8");
			} catch (UnsupportedEncodingException e) {
				needDecode = false;
				key = decodeKey;
				e.printStackTrace();
			}
		}
		try {
			URL u = new URL((new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).append("/").append(key).toString());
			connection = (HttpsURLConnection) u.openConnection();
			// Same TLS choice as in deleteObjectSecure; the redirected connection below again
			// falls back to the process-wide defaults.
			if (IpcConfig.debugMode) {
				connection.setSSLSocketFactory(createVerifiedSocketFactory());
			} else {
				trustAllCertificates();
				connection.setHostnameVerifier(allowAllHostnames);
			}
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeGetObject(timestamp, bucketName, key);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			// Same inclusive range rule as in getObject: both bounds must be 0 or more for the
			// header to be sent.
			if (rangeStart >= 0L && rangeEnd >= 0L)
				connection.addRequestProperty("Range", (new StringBuilder("bytes="))
								.append(rangeStart).append("-").append(rangeEnd).toString());
			Logger2.logError((new StringBuilder("getObject[")).append(bucketName).append("/")
							.append(key).append("]: about to connect").toString());
			connection.connect();
			int responseCode = connection.getResponseCode();
			contentLength = -1;
			if (responseCode == 307) {
				Logger2.logError((new StringBuilder(
						"code == 307 connection.getHeaderField(Location):"))
						.append(connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				URL url = new URL(location);
				CloseUtils.closeQuietly(connection);
				httpsURLConnection = (HttpsURLConnection) url.openConnection();
				httpsURLConnection.setConnectTimeout(connectTimeout);
				httpsURLConnection.addRequestProperty("Authorization", authorization);
				httpsURLConnection.addRequestProperty("Date", timestamp);
				httpsURLConnection.setReadTimeout(readTimeout);
				if (rangeStart >= 0L && rangeEnd >= 0L)
					httpsURLConnection.addRequestProperty("Range", (new StringBuilder("bytes="))
									.append(rangeStart).append("-").append(rangeEnd).toString());
				httpsURLConnection.connect();
				inputStream = httpsURLConnection.getInputStream();
				contentLength = httpsURLConnection.getContentLength();
				responseCode = httpsURLConnection.getResponseCode();
			} else {
				inputStream = connection.getInputStream();
				contentLength = connection.getContentLength();
			}
			Logger2.logError((new StringBuilder("getObject["))
					.append(bucketName).append("/").append(key).append("]: response code = ")
					.append(responseCode).toString());
			CSObject object = new CSObject();
			object.setBucketName(bucketName);
			// Decoded only when this method encoded it, as in getObject.
			if (key != null && needDecode)
				try {
					key = URLDecoder.decode(key, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			object.setKey(key);
			object.setObjectContent(inputStream);
			object.setContentLength(contentLength);
			result = new TaggedData();
			result.setType(responseCode);
			result.setData(object);
			// Prints the request URL to standard output, on the success path only.
			System.out.println(u);
		} catch (Exception ex) {
			ex.printStackTrace();
			CloseUtils.closeQuietly(connection);
			CloseUtils.closeQuietly(httpsURLConnection);
			return null;
		}
		return result;
	}

	/**
	 * Same query building, 307 handling, 403 flag check and result contract as listObjects, over
	 * HttpsURLConnection.
	 */
	public TaggedData listObjectsSecure(String bucketName, String prefix, String marker, int date) {
		StringBuffer response;
		InputStream inputStream;
		TaggedData result = null;
		HttpsURLConnection connection;
		try {
			int response_code;
			try {
				marker = URLEncoder.encode(marker, "utf-8");
			} catch (UnsupportedEncodingException ex) {
				Logger2.logException(ex);
			}
			String url = (new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).toString();
			url = (new StringBuilder(url)).append("?max-keys=1000").toString();
			if (!TextUtils.isEmpty(marker))
				url = (new StringBuilder(url)).append("&marker=").append(marker).toString();
			if (!TextUtils.isEmpty(prefix))
				url = (new StringBuilder(url)).append("&prefix=").append(prefix).toString();
			url = url + "_" + date;
			System.out.println((new StringBuilder("urlString=url协议-------------")).append(url).toString());
			// In non-debug mode the default verifier and default factory are both replaced before
			// the connection is opened, so this connection is created with them.
			if (IpcConfig.debugMode) {
				connection = (HttpsURLConnection) (new URL(url)).openConnection();
				connection.setSSLSocketFactory(createVerifiedSocketFactory());
			} else {
				HttpsURLConnection.setDefaultHostnameVerifier(allowAllHostnames);
				trustAllCertificates();
				connection = (HttpsURLConnection) (new URL(url)).openConnection();
			}
			connection.setConnectTimeout(connectTimeout);
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeGet(timestamp, bucketName);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			Logger2.logError((new StringBuilder("listObjects[")).append(bucketName).append(
					", max-keys=1000, prefix=").append(prefix).append("]: about to connect").toString());
			LogUtil.logInfo((new StringBuilder("listObjects[")).append(bucketName).append(
					", max-keys=1000, prefix=").append(prefix).append("]: about to connect").toString());
			connection.connect();
			response_code = connection.getResponseCode();
			Logger2.logError((new StringBuilder("listObjects[")).append(bucketName).append("]: response code = ").append(
					response_code).toString());
			LogUtil.logInfo((new StringBuilder("listObjects[")).append(bucketName).append(
					"]: response code = ").append(response_code).toString());
			result = new TaggedData();
			// Still null here, so the branches below always take the stream from the final
			// connection after any redirect.
			inputStream = null;
			if (response_code == 307) {
				Logger2.logError((new StringBuilder("connection.getHeaderField(Location):"))
						.append(connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				URL u = new URL(location);
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) u.openConnection();
				httpsURLConnection.setConnectTimeout(connectTimeout);
				httpsURLConnection.addRequestProperty("Authorization", authorization);
				httpsURLConnection.addRequestProperty("Date", timestamp);
				httpsURLConnection.connect();
				response_code = httpsURLConnection.getResponseCode();
				connection = httpsURLConnection;
			}
			// Same code extraction as in listObjects: a hyphen-free RequestTimeTooSkewed sets the
			// shared flag, and a body without the tags leaves it unchanged.
			if (response_code == 403) {
				// an error code of RequestTimeTooSkewed means the local clock is off
				InputStream inputErrorStream = connection.getErrorStream();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(
							inputErrorStream));
					StringBuffer errorBody = new StringBuffer();
					char charArray[] = new char[1024];
					int len_err;
					while ((len_err = reader.read(charArray)) != -1) {
						errorBody.append(charArray, 0, len_err);
					}
					String errorCode = errorBody.toString();
					errorCode = errorCode.substring(errorCode.indexOf("<Code>") + 6,
							errorCode.indexOf("</Code>"));
					if (errorCode.contains("-"))
						errorCode = errorCode.replace("-", "");
					if (errorCode.equals("RequestTimeTooSkewed"))
						clockSkewed = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputErrorStream);
					CloseUtils.closeQuietly(reader);
				}
			}
			// Same as listObjects: for codes of 400 and up getInputStream throws and is printed,
			// so only the status is returned.
			if (response_code / 100 != 2) {
				response = new StringBuffer();
				BufferedReader reader = null;
				try {
					if (inputStream == null)
						inputStream = connection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(
							inputStream));
					char charArray[] = new char[1024];
					int len;
					while ((len = reader.read(charArray)) != -1) {
						response.append(charArray, 0, len);
					}
					Logger2.logError((new StringBuilder("listObjects["))
							.append(bucketName).append("]: response = ")
							.append(response.toString()).toString());
					LogUtil.logInfo((new StringBuilder("listObjects["))
							.append(bucketName).append("]: response = ")
							.append(response.toString()).toString());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
					CloseUtils.closeQuietly(reader);
				}
			} else {
				try {
					if (inputStream == null)
						inputStream = connection.getInputStream();
					CSListObjectsResult list = (new BucketListHandler(inputStream)).getListing();
					result.setData(list);
					for (CSObjectSummary summary : (ArrayList<CSObjectSummary>) list.getCsObjectSummaries()) {
						Logger2.logError((new StringBuilder("listObject[")).append(bucketName).append("]: /").append(summary.getKey()).toString());
						LogUtil.logInfo((new StringBuilder("listObject[")).append(bucketName).append("]: /").append(summary.getKey()).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
				}
			}
			// As in listObjects, a 2xx reply that failed to parse returns a status with no data.
			result.setType(response_code);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Picks the transport by the store address type: "1" sends the request over HTTPS, any other
	 * value, null included, over plain HTTP. The bounds -1 send no Range header, so the whole
	 * object is fetched.
	 */
	public TaggedData getObjectAuto(String bucketName, String key) {

		// Its return value is unused; the address type is read through the static
		// getStoreAddressType.
		DMManager.getInstance();
		String addressType = DMManager.getStoreAddressType();
		if ("1".equals(addressType)) {
			return getObjectSecure(bucketName, key, -1L, -1L);
		} else {
			return getObject(bucketName, key, -1L, -1L);
		}
	}

	/**
	 * Lists up to 1000 keys after a marker, with no prefix and no date suffix. Unlike listObjects,
	 * it takes the body of any reply through openResponseStream and clears clockSkewed after a 2xx
	 * listing parses.
	 */
	public TaggedData listObjectsByMarker(String bucketName, String marker) {
		InputStream inputStream;
		HttpURLConnection connection;
		TaggedData result = null;
		try {
			int response_code;
			String encodedMarker;
			try {
				// A null marker still makes encode throw a NullPointerException, which this catch
				// does not take, so the call returns null; only an encoding failure falls back to
				// the raw marker.
				encodedMarker = URLEncoder.encode(marker, "utf-8");
			} catch (UnsupportedEncodingException ex) {
				Logger2.logException(ex);
				encodedMarker = marker;
			}
			String url = (new StringBuilder(scheme)).append(host).append(":")
					.append(port).append("/").append(bucketName).toString();
			url = (new StringBuilder(url)).append("?max-keys=1000").toString();
			if (!TextUtils.isEmpty(encodedMarker))
				url = (new StringBuilder(url)).append("&marker=").append(encodedMarker).toString();
			URL urlNom = new URL(url);
			Log.e("++++++++++++++++", (new StringBuilder("UDS路径url：")).append(urlNom).toString());
			connection = (HttpURLConnection) urlNom.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeGet(timestamp, bucketName);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			// The log shows the marker as passed in, before encoding.
			Logger2.logError((new StringBuilder("listObjects[")).append(bucketName).append(
					", max-keys=1000, marker=").append(marker).append("]: about to connect").toString());
			LogUtil.logInfo((new StringBuilder("listObjects[")).append(bucketName).append(
									", max-keys=1000, marker=").append(marker).append("]: about to connect").toString());
			connection.connect();
			response_code = connection.getResponseCode();
			Logger2.logError((new StringBuilder("listObjects[")).append(bucketName).append(
					"]: response code = ").append(response_code).toString());
			LogUtil.logInfo((new StringBuilder("listObjects[")).append(bucketName).append(
					"]: response code = ").append(response_code).toString());
			result = new TaggedData();
			if (response_code == 307) {
				Logger2.logError((new StringBuilder("connection.getHeaderField(Location):")).append(
						connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				URL redirectUrl = new URL(location);
				HttpURLConnection redirected = (HttpURLConnection) redirectUrl
						.openConnection();
				redirected.setConnectTimeout(connectTimeout);
				redirected.addRequestProperty("Authorization", authorization);
				redirected.addRequestProperty("Date", timestamp);
				redirected.connect();
				response_code = redirected.getResponseCode();
				connection = redirected;
			}
			// Same code extraction as in listObjects; it runs on the final connection after any
			// redirect.
			if (response_code == 403) {
				// an error code of RequestTimeTooSkewed means the local clock is off
				InputStream errorStream = connection.getErrorStream();
				BufferedReader errorReader = null;
				try {
					errorReader = new BufferedReader(new InputStreamReader(
							errorStream));
					StringBuffer response_err = new StringBuffer();
					char charArray[] = new char[1024];
					int len_err;
					while ((len_err = errorReader.read(charArray)) != -1) {
						response_err.append(charArray, 0, len_err);
					}
					String string_err = response_err.toString();
					String code = string_err.substring(string_err
							.indexOf("<Code>") + 6, string_err
							.indexOf("</Code>"));
					if (code.contains("-"))
						code = code.replace("-", "");
					if (code.equals("RequestTimeTooSkewed"))
						clockSkewed = true;
				} catch (Exception e) {
					System.out.println("ceshi History 1v");
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(errorStream);
					CloseUtils.closeQuietly(errorReader);
				}
			}
			// Opened after the 403 check, from the final connection, and through
			// openResponseStream, so a 4xx or 5xx body is read from the error stream instead of
			// throwing.
			inputStream = openResponseStream(connection, response_code);
			// For a non-2xx reply the body is only logged; the result carries the status and no
			// data.
			if (response_code / 100 != 2) {
				BufferedReader reader_err = null;
				try {
					reader_err = new BufferedReader(new InputStreamReader(
							inputStream));
					StringBuffer response = new StringBuffer();
					char charArray[] = new char[1024];
					int len;
					while ((len = reader_err.read(charArray)) != -1) {
						response.append(charArray, 0, len);
					}
					Logger2.logError((new StringBuilder("listObjects["))
							.append(bucketName).append("]: response = ")
							.append(response.toString()).toString());
					LogUtil.logInfo((new StringBuilder("listObjects["))
							.append(bucketName).append("]: response = ")
							.append(response.toString()).toString());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
					CloseUtils.closeQuietly(reader_err);
				}
			} else {
				try {
					CSListObjectsResult csListObjectsResult = new BucketListHandler(
							inputStream).getListing();
					result.setData(csListObjectsResult);
					for (CSObjectSummary summary : (ArrayList<CSObjectSummary>) csListObjectsResult
							.getCsObjectSummaries()) {
						Logger2.logError((new StringBuilder("listObject["))
								.append(bucketName).append("]: /").append(
										summary.getKey()).toString());
						LogUtil.logInfo((new StringBuilder("listObject["))
								.append(bucketName).append("]: /").append(
										summary.getKey()).toString());
					}
					// Cleared only after the listing has parsed and every key has been logged; a
					// parse failure leaves the flag as it was.
					clockSkewed = false;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
				}
			}
			result.setType(response_code);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * The HTTPS form of listObjectsByMarker, with the same query, redirect, flag and result rules.
	 */
	public TaggedData listObjectsByMarkerSecure(String bucketName, String marker) {
		InputStream inputStream;
		HttpsURLConnection connection;
		int response_code;
		TaggedData result;
		try {
			result = null;
			String encodedMarker;
			try {
				encodedMarker = URLEncoder.encode(marker, "utf-8");
			} catch (UnsupportedEncodingException ex) {
				Logger2.logException(ex);
				encodedMarker = marker;
			}
			String url = (new StringBuilder(scheme)).append(host).append(":").append(port).append("/").append(bucketName).toString();
			url = (new StringBuilder(url)).append("?max-keys=1000").toString();
			if (!TextUtils.isEmpty(encodedMarker))
				url = (new StringBuilder(url)).append("&marker=").append(encodedMarker).toString();
			Log.e("urlString=url协议-------------", url);
			// Same TLS choice as in listObjectsSecure: a per-connection verified factory in debug
			// mode, otherwise process-wide defaults set before the connection is opened.
			if (IpcConfig.debugMode) {
				connection = (HttpsURLConnection) (new URL(url)).openConnection();
				connection.setSSLSocketFactory(createVerifiedSocketFactory());
			} else {
				HttpsURLConnection.setDefaultHostnameVerifier(allowAllHostnames);
				trustAllCertificates();
				connection = (HttpsURLConnection) (new URL(url)).openConnection();
			}
			connection.setConnectTimeout(connectTimeout);
			connection.addRequestProperty("Host", (new StringBuilder(
					String.valueOf(host))).append(":").append(port).toString());
			String timestamp = signer.getDateHeader();
			String authorization = signer.authorizeGet(timestamp, bucketName);
			connection.addRequestProperty("Authorization", authorization);
			connection.addRequestProperty("Date", timestamp);
			Logger2.logError((new StringBuilder("listObjects[")).append(bucketName).append(
					", max-keys=1000, marker=").append(marker).append("]: about to connect").toString());
			LogUtil.logInfo((new StringBuilder("listObjects[")).append(bucketName).append(
									", max-keys=1000, marker=").append(marker).append("]: about to connect").toString());
			connection.connect();
			response_code = connection.getResponseCode();
			Logger2.logError((new StringBuilder("listObjects[")).append(bucketName).append(
					"]: response code = ").append(response_code).toString());
			LogUtil.logInfo((new StringBuilder("listObjects[")).append(bucketName).append(
					"]: response code = ").append(response_code).toString());
			result = new TaggedData();
			// Opened before the 307 check; a redirect closes it and opens the redirected reply's
			// stream in its place.
			inputStream = openResponseStream(connection, response_code);
			if (response_code == 307) {
				Logger2.logError((new StringBuilder("connection.getHeaderField(Location):"))
					.append(connection.getHeaderField("Location")).toString());
				String location = connection.getHeaderField("Location");
				URL u = new URL(location);
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) u.openConnection();
				httpsURLConnection.setConnectTimeout(connectTimeout);
				httpsURLConnection.addRequestProperty("Authorization", authorization);
				httpsURLConnection.addRequestProperty("Date", timestamp);
				httpsURLConnection.connect();
				response_code = httpsURLConnection.getResponseCode();
				connection = httpsURLConnection;
				CloseUtils.closeQuietly(inputStream);
				inputStream = openResponseStream(connection, response_code);
			}
			// This block has no catch: an unreadable error body or a missing "<Code>" tag
			// propagates to the outer catch, and the call returns null instead of a 403 result.
			if (response_code == 403) {
				// an error code of RequestTimeTooSkewed means the local clock is off
				InputStream errorStream = connection.getErrorStream();
				BufferedReader errorReader_1 = null;
				try {
					errorReader_1 = new BufferedReader(new InputStreamReader(errorStream));
					StringBuffer response_err = new StringBuffer();
					char charArray[] = new char[1024];
					int len_err;
					while ((len_err = errorReader_1.read(charArray)) != -1) {
						response_err.append(charArray, 0, len_err);
					}
					String string_err = response_err.toString();
					String code = string_err.substring(string_err.indexOf("<Code>") + 6, string_err.indexOf("</Code>"));
					if (code.contains("-"))
						code = code.replace("-", "");
					if (code.equals("RequestTimeTooSkewed"))
						clockSkewed = true;
				} finally {
					CloseUtils.closeQuietly(errorStream);
					CloseUtils.closeQuietly(errorReader_1);
				}
			}
			if (response_code / 100 != 2) {
				BufferedReader reader_err = null;
				try {
					reader_err = new BufferedReader(new InputStreamReader(inputStream));
					StringBuffer response = new StringBuffer();
					char charArray[] = new char[1024];
					int len;
					while ((len = reader_err.read(charArray)) != -1) {
						response.append(charArray, 0, len);
					}
					Logger2.logError((new StringBuilder("listObjects["))
							.append(bucketName).append("]: response = ")
							.append(response.toString()).toString());
					LogUtil.logInfo((new StringBuilder("listObjects["))
							.append(bucketName).append("]: response = ")
							.append(response.toString()).toString());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
					CloseUtils.closeQuietly(reader_err);
				}
			} else {
				try {
					CSListObjectsResult csListObjectsResult = new BucketListHandler(inputStream).getListing();
					result.setData(csListObjectsResult);
					for (CSObjectSummary summary : (ArrayList<CSObjectSummary>) csListObjectsResult.getCsObjectSummaries()) {
						Logger2.logError((new StringBuilder("listObject[")).append(bucketName).append("]: /")
								.append(summary.getKey()).toString());
						LogUtil.logInfo((new StringBuilder("listObject[")).append(bucketName).append("]: /")
								.append(summary.getKey()).toString());
					}
					// Cleared, as in listObjectsByMarker, only after a 2xx listing has parsed.
					clockSkewed = false;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CloseUtils.closeQuietly(inputStream);
				}
			}
			result.setType(response_code);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return result;
	}

	/** An error reply (400 and up) has its body in the error stream; getInputStream throws for it. */
	private static InputStream openResponseStream(HttpURLConnection connection, int responseCode) throws IOException {
		// For example 200 and 307 take the input stream, while 403 and 500 take the error stream;
		// getErrorStream may return null when the reply has no body, and callers that read the
		// result unguarded then fail.
		return responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
	}

}
