/*
 * Builds a plain-text crash report and writes it to a file in the current upload-log directory.
 * saveCrashInfo2File first fills the shared deviceInfo map with the app's version name, version
 * code and a formatted crash time, then with every static field declared on android.os.Build. It
 * renders each entry as a key=value line, appends the throwable's stack trace and then the trace
 * of each cause, and replaces any existing report file with the result. A failure at one stage is
 * logged and does not stop the later stages.
 */
package com.huawei.rcs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RCSCrashHandler {
	
    private static final String TAG = RCSCrashHandler.class.getSimpleName();	   
	/**
	 * Created eagerly when the class loads, so getInstance hands back this one shared object.
	 */
	private static RCSCrashHandler instance = new RCSCrashHandler();
	// device, package and crash time info written to the crash report
	private Map deviceInfo = new HashMap();
    private final String crashFileName = "crashreport.txt";  // crash report file name inside the current log path

	public static synchronized RCSCrashHandler getInstance() {
		if (instance == null) {
			instance = new RCSCrashHandler();
		}

		return instance;
	}

	  public void saveCrashInfo2File(Context context, Throwable ex) {
		    
	      try {
	    	  
	            PackageManager pm = context.getPackageManager();
	            // An exception here, for example when the package cannot be found, skips the
	            // version and crash-time entries, but the rest of the report is still built and
	            // written.
	            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
	            if (pi != null) {
	              // A missing version name is stored as the literal text null rather than leaving
	              // the key out.
	              String versionName = pi.versionName == null ? "null" : pi.versionName;
	              String versionCode = pi.versionCode + "";
	              deviceInfo.put("versionName", versionName);
	              deviceInfo.put("versionCode", versionCode);
	              
	              // The crash time is recorded only when package info was found, because it sits
	              // inside the null check.
	              SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
	              String date = formatter.format(new Date(System.currentTimeMillis()));
	              deviceInfo.put("CrashTime", date);
	            }
	          } catch (Exception e) {
	            Log.e(TAG, "an error occured when collect package info", e);
	          }
	          
	          // Build fields are added after the version entries, so a Build field with the same
	          // name as an earlier key would overwrite it.
	          collectDeviceInfo();
	          
	          // deviceInfo is a HashMap, so the order of the key=value lines is not fixed. Keys
	          // left in the map by earlier calls on this instance are written too.
	          StringBuffer sb = new StringBuffer();
	          for (Map.Entry entry : (Set<Map.Entry>)deviceInfo.entrySet()) {
	            String key = (String) entry.getKey();
	            String value = (String) entry.getValue();
	            sb.append(key + "=" + value + "\n");
	          }
	          
	          StringWriter stringWriter = new StringWriter();
	          PrintWriter printWriter = new PrintWriter(stringWriter);
	          Log.e(TAG, "new PrintWriter: ", ex);
	          // The full trace goes into the in-memory writer that becomes the report body; the
	          // log call above sends it to logcat separately.
	          ex.printStackTrace(printWriter);
	          
              Throwable cause = ex.getCause();
              // Follows the cause chain until getCause returns null, logging each cause and
              // appending its trace to the same writer.
              while (cause != null) {  	  
            	Log.e(TAG, "ex.getCause().", cause);
            	cause.printStackTrace(printWriter);
                cause = cause.getCause();
               
              }
              
	          // Closing flushes the PrintWriter, so the StringWriter holds the complete text
	          // before it is read.
	          printWriter.close();
	          sb.append(stringWriter.toString());
	          try {

		            String logPath = UpLogApi.getCurrentLogPath();
		            
		            String fileName = crashFileName;
	                // Any earlier report is deleted first, so each crash replaces the previous
	                // file instead of adding to it.
	                FileUtils.deleteFile(logPath + fileName);
	                File reportFile = new File(logPath + fileName);
	                if (!reportFile.exists()) {
	                    File parentDir = new File(reportFile.getParent()); // parent directory of the report file
	                    // A failure here is only logged; the write below is still attempted, and
	                    // if it fails that failure is caught and logged.
	                    if (!parentDir.exists() && !parentDir.mkdirs()) { // creating the parent directory failed
	                        SciLog.e(TAG, "saveCrashInfo2File mkdirs failed");
	                    }
	                    try {
	                        if (!reportFile.createNewFile()) { // creating the file failed
	                            SciLog.e(TAG, "saveCrashInfo2File createNewFile failed");
	                        }
	                    } catch (IOException ioe) {
	                      Log.e(TAG, "an error occured while createNewFile ", ioe);
	                    }
	                }
	                FileOutputStream fos = null;
	                try {
	                    fos = new FileOutputStream(logPath + fileName);
	                    // getBytes encodes with the platform default charset.
	                    fos.write(sb.toString().getBytes());
	                    fos.close();
	                } catch (IOException e) {
	                	Log.e(TAG, "readfile ioexception", e);
	                } finally{
	                	// Closes the stream again in case write threw before the close above ran.
	                	try{
	                		if(fos != null)
	                			fos.close();
	                	}catch (Exception e) {
	                		Log.e(TAG, "readfile exception", e);
	                    }
	                }
		          } catch (Exception e) {
		        	  Log.e(TAG, "an error occured while writing file...", e);
		          }
	  }

	private void collectDeviceInfo() {
	    Field[] fields = Build.class.getDeclaredFields();
	    for (Field field : fields) {
	      try {
	        field.setAccessible(true);
	        deviceInfo.put(field.getName(), field.get(null).toString());
	      } catch (Exception e) {
	        Log.e(TAG, "an error occured when collect device info", e);
	      }
	    }
	  }

}
