/*
 * An Android Application subclass that sets up process-wide state when the app starts. On create
 * it stores itself as a static context and reads the "setting_config" preferences. Those
 * preferences decide whether recent logcat output is dumped to a log folder on a background
 * thread, and whether the app's data and external save folder are wiped once. It then replaces the
 * default uncaught-exception handler with one that cancels notifications, sets a crash flag, saves
 * crash details and passes on to the earlier handler. Login is initialized last, and onTerminate
 * closes login and stops screen-status checks.
 */
package com.huawei.rcs;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi.FileUtils;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application
 */
public class RCSApplication extends Application
{
    static final String logTag = RCSApplication.class.getSimpleName();

    /**
     * Shared crash recorder that the uncaught-exception handler installed in onCreate uses to
     * write crash details.
     */
    RCSCrashHandler crashHandler = RCSCrashHandler.getInstance();
    
    /**
     * Captured when the instance is constructed, before onCreate installs its own handler, so it
     * holds the earlier default. If it were read after the replacement, the new handler would call
     * itself without end.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    
    /**
     * Set only in onCreate, so getInstance returns null until the application has been created.
     */
    private static Context instance;
    
    /**
     * Copies every line from the reader into tempFile, adding a newline to each, then keeps or drops tempFile by
     * line count.
     */
    static void writeLogToFile(File tempFile, BufferedReader bReader, String crashDirPath) 
    {
        // Opened in the try and closed in finally, so the stream is released on every path,
        // including the early return when the report file cannot be created.
        OutputStream out=null;
        int lineCount=0;
        try 
        {
            out = new FileOutputStream(tempFile);
            if(out!=null)
            {
                String textLine=null;
                while ((textLine=bReader.readLine())!=null)
                {
                    textLine+="\n";
                    // getBytes uses the platform default charset; the line count drives the
                    // keep-or-drop choice below.
                    out.write(textLine.getBytes(), 0, textLine.getBytes().length);
                    lineCount++;
                }
                //Save SDK-generated logs;otherwise delete the crash logs
                if(lineCount>=50)
                {
                    File reportFile=FileUtils.createFile(crashDirPath+File.separator+"SDKCrashreport.txt");
                    if(reportFile==null)
                    {
                        // Leaves tempFile in place with the copied lines; the finally block still
                        // closes the stream.
                        return;
                    }
                    else
                    {
                        if(!tempFile.renameTo(reportFile))
                        {
                            SciLog.e(logTag, "delete file failed");
                        }
                    }
                }
                else
                {
                    if(!tempFile.delete())
                    {
                        SciLog.e(logTag, "delete file failed");
                    }
                }
                out.flush();
            }
        } 
        catch (OutOfMemoryError e) 
        {
            // Catching the Error keeps a very large log dump from ending the background task with
            // an uncaught error.
            SciLog.e("readfile out of memory", e.getMessage());
        }
        catch (IOException e) 
        {
            SciLog.e("readfile", e.getMessage());
        }
        finally
        {
            if(null != out)
            {
                try 
                {
                    out.close();
                } 
                catch (IOException e) 
                {
                    SciLog.e("outputstream close catch exception", e.getMessage());
                }
            }
        }
    }
    
	/**
	 * Deletes depth first and stops at the first child that fails, returning false and leaving the
	 * parent in place. A plain file is deleted directly, and null gives false. The result is true
	 * only when f itself was removed.
	 */
	private static boolean deleteRecursively(File f)
	{
		boolean deleted;
		deleted = false;
		
		if (f != null && f.isDirectory()) 
		{
			String[] children = f.list();
			
			for (int i = 0; i < children.length; i++) 
			{
				deleted = deleteRecursively(new File(f, children[i]));
				
				if (deleted == false) 
				{
					return deleted;
				}
			}
		}
		
		if (f != null)
		{
			deleted=f.delete();
		}
		
		return deleted;
	}
	
    public static Context getInstance()
    {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d(logTag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(logTag, "onCreate");
        
        instance = this;

        // Called for its side effect of creating the shared local broadcast instance bound to this
        // application; the return value is not needed.
        LocalBroadcastManager.getInstance(this);
        SharedPreferences sp = instance.getSharedPreferences("setting_config", Context.MODE_PRIVATE);

        if (sp != null)
        {
            // Defaults to false, so the logcat dump runs only after this preference has been set
            // to true.
            boolean show = sp.getBoolean("key_create_short_cut", false);
            
            if (show)
            {
                // A single worker runs the dump off the main thread so app start is not held up by
                // reading the process output.
                ExecutorService exec = Executors.newSingleThreadExecutor();
                exec.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Dump recent logcat output into the hrslog crash report folder
                        InputStream in = null;
                        try
                        {
                            List<String> runtimeCommands = new ArrayList<String>();
                            runtimeCommands.add("/system/bin/logcat");
                            // Per logcat's options, -d prints the buffered log and exits instead
                            // of following it, so reading the stream reaches end of input. The
                            // filter specs keep the DEBUG tag at Info, MyApp at Debug, and silence
                            // every other tag.
                            runtimeCommands.add("-d");
                            runtimeCommands.add("-t 1000");
                            runtimeCommands.add("DEBUG:I");
                            runtimeCommands.add("MyApp:D");
                            runtimeCommands.add("*:S");
                            String[] array = runtimeCommands.toArray(new String[runtimeCommands.size()]);
                            Process process = Runtime.getRuntime().exec(array);
                            in = process.getInputStream();

                            BufferedReader bReader = null;
                            try
                            {
                                bReader = new BufferedReader(new InputStreamReader(in));
                                String crashDirPath;
                                // Writes under the external storage root when it is present, and
                                // otherwise under the app's private data directory.
                                if (FileUtils.isExistSDCard())
                                {
                                    crashDirPath = FileUtils.getSDCardRoot() + "hrslog";
                                }
                                else
                                {
                                    crashDirPath = "/data/data/" + getPackageName() + "/hrslog";
                                }
                                File f = FileUtils.createFile(crashDirPath + File.separator + "temp");
                                if (f != null)
                                {
                                    writeLogToFile(f, bReader, crashDirPath);
                                }
                            }
                            catch (IOException e)
                            {
                                Log.e(logTag, "saveSDKCrashLog():catch exception" + e.getMessage());
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                Log.e(logTag, "saveSDKCrashLog():catch exception" + e.getMessage());
                            }
                            finally
                            {
                                if (bReader != null)
                                {
                                    try
                                    {
                                        bReader.close();
                                    }
                                    catch (IOException e)
                                    {
                                        Log.e(logTag, "saveSDKCrashLog():catch IOException" + e.getMessage());
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            SciLog.e(logTag, "getSDKCrashLog error");
                        }
                        finally
                        {
                            if (in != null)
                            {
                                try
                                {
                                    in.close();
                                }
                                catch (IOException e)
                                {
                                    SciLog.e(logTag, "getSDKCrashLog catch IOException");
                                }
                            }
                        }
                    }
                });
                // Lets the submitted dump finish but accepts no more tasks, so the worker thread
                // ends after this single job.
                exec.shutdown();
            }
            
            // Defaults to true, so the first start with no stored value clears data. The commit
            // below sets it to false, so the wipe happens once; with another package name the flag
            // stays true and nothing is deleted.
            boolean clearData = sp.getBoolean("key_clear_data", true);

            if (null != sp && clearData)
            {
                String packageName = this.getPackageName();

                if (packageName.equals("com.huawei.rcs"))
                {
                    File cacheDirFile = getCacheDir();

                    if (null == cacheDirFile)
                    {
                        Log.d(logTag, "clearApplicationData(), enter, getCacheDir return null.");
                    }
                    else
                    {
                        // The parent of the cache directory is the app's data directory. Each
                        // entry in it except "lib" is deleted recursively, the cache directory
                        // included.
                        File dir = new File(cacheDirFile.getParent());
                        if (dir.exists())
                        {
                            for (String child : dir.list())
                            {
                                if (!child.equals("lib"))
                                {
                                    deleteRecursively(new File(dir, child));
                                }
                            }
                        }
                    }

                    // sdcard delete
                    if (FileUtils.isExistSDCard())
                    {
                        String path = FileUtils.getSaveFilePath();
                        deleteRecursively(new File(path));
                    }

                    // commit writes synchronously, so the flag is stored before the rest of
                    // onCreate goes on.
                    sp.edit().putBoolean("key_clear_data", false).commit();
                }
            }
        }

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                // Clears every notification this app posted so none stay visible after the process
                // dies.
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
                manager.cancelAll();
                SharedPreferences nsp = getApplicationContext().getSharedPreferences("setting_config", Context.MODE_PRIVATE);
                // commit rather than apply, so the crash flag reaches storage before the earlier
                // handler ends the process.
                nsp.edit().putBoolean("crash_tag", true).commit();
                
                crashHandler.saveCrashInfo2File(getApplicationContext(), ex);
                
                // Hands the throwable to the handler that was in place before, keeping the
                // platform's normal crash handling after the app's own steps.
                defaultExceptionHandler.uncaughtException(thread, ex);
            }
        });
        
        // Runs after the crash handler is installed, so an uncaught failure during login setup
        // goes through the handler above.
        LoginApi.init(this, "V1.2.88.21-02230000");
    }

    @Override
    public void onLowMemory()
    {
        Log.d(logTag, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        Log.d(logTag, "onTerminate");
        
        // Closes login and then stops the screen-status checks before the framework's own teardown
        // in super.
        LoginApi.close();
        
        ScreenActionUtil.stopChkScreenStatus();
        
        super.onTerminate();
    }
}
