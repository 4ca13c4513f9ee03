/*
 * Sends configuration and query commands to a camera's HTTP service. Each URL is built from the
 * device IP, IpcConfig.cameraHttpPort and a fixed /ipc endpoint path. Query calls go through
 * doHttpGetParsed, which hands the response text to a parser chosen by the caller and wraps the
 * result in a TaggedData tagged 200. The address and password setters each make their own GET with
 * a new DefaultHttpClient, turn the status into an IndexHolder index and return null on any
 * exception.
 */
package com.talromex.mway.ipc.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talromex.mway.ipc.IpcConfig;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.callback.ValueProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CameraHttpApi {
    /**
     * A 200 status sets index 200. On 403 the body is read, and the index is 404 when the body
     * contains both the port and the address text, otherwise 405. Any other status leaves the
     * index that IndexHolder starts with.
     */
    public static IndexHolder setDmAddress(String devIp,String dmAddress, String dmPort) {
    	
          String path = buildDmUrl(devIp)+ "?cmd=setdmaddr&dmaddress=" +  dmAddress + "&dmport=" + dmPort;
          HttpClient httpClient = new DefaultHttpClient();
          HttpGet get = new HttpGet(path);
          IndexHolder holder = null;
          try{
          HttpResponse httpResponse = httpClient.execute(get);
          holder = new IndexHolder();
          // 得到服务器响应的状态码，如果请求成功
          if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
              holder.setIndex(HttpStatus.SC_OK);
          }
          if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN){
              InputStream is = httpResponse.getEntity().getContent();
              StringBuffer sb = new StringBuffer();
              BufferedReader br = new BufferedReader(new InputStreamReader(is));
              // The body is read in 1024-character chunks until read returns -1, and only the rc
              // characters filled on each pass are appended.
              char cbuf[] = new char[1024];
              int rc = 0;
              while ((rc = br.read(cbuf)) != -1)
                  //读到字符数组cbuf中
                  sb.append(cbuf, 0, rc);
              if(sb.toString().contains(dmPort) && sb.toString().contains(dmAddress)){
                 holder.setIndex(404);  //自定义错误码
              }else{
                 holder.setIndex(405);
              }
         }
        
       } 
      catch(Exception e){
          // Any exception during the request or the body read gives null instead of a holder.
          // Callers must therefore handle null separately from a holder that lacks index 200.
          holder = null;
          Log.e("httpclient-setdmaddress", "wrong");
      }
      finally{
          // Runs on every path and releases the connections of this one-off client.
          httpClient.getConnectionManager().shutdown();
      }
      return holder;
    }
    
    public static TaggedData searchWireless(String devIp) {
        String path = buildWirelessUrl(devIp) + "?cmd=search";
        return doHttpGetParsed(path, new KeyValueListParser());
    }
    
    public static TaggedData getVideoLevelSettings(String devIp, int key) {
        String path = buildLogUrl(devIp) + "?cmd=get&level=" + key;
        return doHttpGetParsed(path, new TextResultParser());
    }
    

    public static TaggedData setWifiConfig(String devIp,String ssid, String authentication,String keyIndex, String keyval) {
        // ssid and key go through Uri.encode, so spaces, '&' or '=' in them stay inside their own
        // parameter. enable is always sent as 1.
        String path = buildWirelessUrl(devIp)+ "?cmd=set&enable=1&ssid=" + Uri.encode(ssid)+"&authentication="+authentication+"&keyindex="+keyIndex+"&key="+Uri.encode(keyval);
        return doHttpGetParsed(path, new NullParser());
    }
    

    public static TaggedData getKeyIndexSettings(String devIp, String keyIndex) {
        String path = buildWirelessUrl(devIp) + "?cmd=get&keyindex=" + Uri.encode(keyIndex);
        return doHttpGetParsed(path, new WifiConfigParser());
    }
    
    /**
     * Only a 200 status sets index 200, and any other status keeps the holder's starting index.
     */
    public static IndexHolder setDevicePassword(String devIp , String pwd){
        String path = buildDmUrl(devIp) + "?cmd=setpwd&password="+Uri.encode(pwd);
        // 日志中不输出密码
        String maskedPath = buildDmUrl(devIp) + "?cmd=setpwd&password=******";
        Logger2.logWithCaller("给摄像头设置密码的请求链接>>>"+maskedPath);
        LogUtil.logInfo("给摄像头设置密码的请求链接>>>"+maskedPath);
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(path);
        IndexHolder holder = null;
        try{
          HttpResponse httpResponse = httpClient.execute(get);
          holder = new IndexHolder();
          // 得到服务器响应的状态码，如果请求成功
          if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
              holder.setIndex(HttpStatus.SC_OK);
          }
        } 
        catch(Exception e){
          holder = null;
          Log.e("httpclient-setdevpwd", "wrong");
        }
        finally{
          httpClient.getConnectionManager().shutdown();
        }
        return holder;

    }
    
    private static TaggedData doHttpGetParsed(String url, ValueProvider parser) {
        // The regex masks the value of any key parameter before logging, so "?cmd=set&key=abc&x=1"
        // is logged as "?cmd=set&key=******&x=1".
        Logger2.logWithCaller("HTTP get: " + url.replaceAll("([?&]key=)[^&]*", "$1******"));
        String result = HttpUtils.readUrl(url);
        Logger2.logWithCaller("result length=" + (result == null ? 0 : result.length()));
        TaggedData data = null;
        // A null or empty body gives null instead of a TaggedData, so in that case callers get no
        // type code at all.
        if (!TextUtils.isEmpty(result)) {
            data = new TaggedData();
            data.setType(HttpStatus.SC_OK);
            data.setData(parser.lookup(result));
        }

        return data;
    }


    /**
     * All three URL builders share the host and the port and differ only in the endpoint path.
     */
    private static String buildWirelessUrl(String ip) {
        return "http://" + ip + ":" + IpcConfig.cameraHttpPort + "/ipc/wireless";
    }
    private static String buildDmUrl(String ip) {
        return "http://" + ip + ":" + IpcConfig.cameraHttpPort + "/ipc/dm";
    }
    private static String buildLogUrl(String ip) {
        return "http://" + ip + ":" + IpcConfig.cameraHttpPort + "/ipc/log";
    }
}
