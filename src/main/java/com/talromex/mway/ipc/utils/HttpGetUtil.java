/*
 * Performs one GET with a client from HttpClientFactory and returns the response body as text only
 * for status 200. Along the way it logs the status code, the URL and the body.
 */
package com.talromex.mway.ipc.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class HttpGetUtil {
	public static String httpGet(String url) {
		HttpClient httpClient = HttpClientFactory.createHttpClient();
		HttpGet httpGet = new HttpGet(url);
		String result =null;
		try
		{
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			LogUtil.logInfo("code:"+code);
			// Any non-200 status returns null, the same result as a protocol, parse or I/O error,
			// so callers cannot tell these cases apart.
			if (code==HttpStatus.SC_OK) {
				// Gets the content of the response in the form of a stream , And read
				result = EntityUtils.toString(
						response.getEntity());
				Logger2.logError(">>>>>>>HttpRequestManager get: url = "+url);
				Logger2.logError("<<<<<<< Response = "+result);
				LogUtil.logInfo(">>>>>>>HttpRequestManager get: url = "+url);
				LogUtil.logInfo("<<<<<<< Response = "+result);
			}
		} catch (ClientProtocolException e) {
			Logger2.logException(e);
		} catch (ParseException e) {
			Logger2.logException(e);
		} catch (IOException e) {
			Logger2.logException(e);
		} finally {
			// The connection manager is shut down in finally, so each call uses and discards its
			// own client.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
