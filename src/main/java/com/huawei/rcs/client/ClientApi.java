/*
 * Starts up and shuts down the SDK and keeps a few UI preference flags. initiateApi starts a
 * looper thread that publishes mSAHandler, builds a log configuration from UpLogApi, initializes
 * SciSys (retrying once on failure), then the Usp modules and their plugins, and finally stores
 * the context and starts keep-alive. closeApi stops keep-alive, destroys SciSys and clears the
 * initiated flag. The shortcut and tips-version helpers read and write the "setting_config"
 * preferences through the stored context, so they return defaults or do nothing until initiateApi
 * has run.
 */
package com.huawei.rcs.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspStg;
import com.huawei.usp.UspStun;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

import java.io.File;
import java.util.regex.PatternSyntaxException;

public class ClientApi
{
	/**
	 * Assigned on InitThread once its looper is prepared; that thread runs alongside initiateApi,
	 * so this can still be null when initiateApi returns.
	 */
	public static Handler mSAHandler = null;
    /**
     * Saved by initiateApi and used by closeApi and the preference helpers; null before
     * initiation.
     */
    private static Context context = null;
    /**
     * Makes a repeated initiateApi a no-op; closeApi clears it so a later initiateApi runs the
     * full startup again.
     */
    private static boolean initiated = false;
    
    
    private static boolean isValidVersionStyle(final String versionPara)
    {
    	boolean ret = false;
    	if(versionPara != null)
    	{
    		try
    		{
    			ret = versionPara.matches("\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}");
        	}
        	catch(PatternSyntaxException e)
        	{
        		SciLog.e("ClientApi", "checkVersionStyle() failed.PatternSyntaxException error msg : " + e.getMessage(), e);
        	}
        	catch(NullPointerException e)
        	{
        		SciLog.e("ClientApi", "checkVersionStyle() failed.NullPointerException error msg : " + e.getMessage(), e);
        	}		
    	}
    	return ret;
    }
    
    /**
	 * Close the client.
	 */
    public static void closeApi() {
		SysApi.KeepAlive.stopKeepAlive(context);
		SciSys.destory();
		initiated = false;
	}
    
    /**
     * 
     * This method gets SDK build time.   
     * Core lib的编译时间 
     */
	public static String getSDKBuildTime() {
        return SciSys.getBuildTime();
    }

	/**
	 * This method gets SDK version   
	 * Core lib的版本
	 */
    public static String getSDKVersion() {
        return SciSys.getVersion();
    }
    
    public static String getLibPath(){ 
    	return SciSys.getLibPath();
    }
    
    public static void setLibPath(String path){
    	SciSys.setLibPath(path);
    }
    
	/**
	 * This method init SDK, and start all components startup. 
	 * 
	 * @param ctx  
	 *   process context
	 *   
	 * @param strSN 
	 *   SN
	 */
	public static void initiateApi(final Context ctx, final String strSN) {
		if (initiated)
		{
			Log.d("SA", "initiateApi has been initial.");
		}
		else
		{
			// The handler thread is started first so its looper setup runs in parallel with the
			// rest of startup.
			InitThread initThread = new InitThread();
			initThread.start();
			SciLogCfg logCfg = new SciLogCfg();
			logCfg.fileCount = UpLogApi.getLogFileInfo().fileCount;
			logCfg.fileSize = UpLogApi.getLogFileInfo().fileSize;
			logCfg.fileName = UpLogApi.getLogFileInfo().fileName;
			// Each other field re-reads UpLogApi.getLogFileInfo(); only filePath is left null
			// here.
			logCfg.filePath = null;
			logCfg.closeCache = UpLogApi.getLogFileInfo().closeCache;
			
			//need to make folder
			File logSDPath = new File(SysApi.FileUtils.getSDCardRoot() + "hrslog");
			if (!logSDPath.exists()) 
			{
				// A failed folder creation is only logged; startup continues.
				if (!logSDPath.mkdir()) 
				{
					SciLog.e("ClientApi", "initiateApi() failed.Exception error msg : " + "logSDPath.mkdir() failed");
				}
			}
			int ret = SciSys.init(ctx, strSN, logCfg, -1L);
			SciLog.d("ClientApi", "ClentApi initiateApi result = " + ret);
			// On a nonzero result, SciSys is destroyed and initialized once more, and startup
			// continues whatever the second call returns.
			if (ret != 0)
			{
				SciLog.e("ClientApi", "ClentApi initiateApi failed, try again");
				SciSys.destory();
				SciSys.init(ctx, strSN, logCfg, -1L);
			}
			UspSys.initial(ctx, FileUtils.getAppPath(ctx), new UspOsAndroid());
			UspProtocol.initial();
			UspHttp.initial();
			UspLogin.initial();
			UspDma.initial();
			UspDma.loginAddPlugin(200);
			UspStg.initial();
			UspStg.loginAddPlugin(310);
			UspStun.initial();
			UspStun.loginAddPlugin(300);
            
			SciSys.initCds();
			// The context and flag are set only after every init step, so the preference helpers
			// see a null context until this point.
			context = ctx;
			initiated = true;
			
			
			SysApi.KeepAlive.startKeepAlive(ctx);
			SciLog.d("ClientApi", "KeepAlive.startKeepAlive");

			SysInfoUtil.startPrintSysMemInfo();
		}
	}
	
	public static boolean isVersionChanged() {
		// SciSys is queried twice, so the logged value and the returned value come from separate
		// calls.
		SciLog.d("SA", "isVersionChanged = %b", SciSys.isVersionChanged());
		return SciSys.isVersionChanged();
	}
	
	public static boolean isExistShortCut()
	{
		// Without a context the shortcut is reported as existing; with one, a never-saved flag
		// reads as false.
		boolean ret = true;//return exist short cut by default
		if(context == null)
		{
			SciLog.d("ClientApi", "isExistShortCut(), mContext = null failed.");
			return ret;
		}
		SharedPreferences setting = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		ret = setting.getBoolean("key_create_short_cut", false);
		return ret;
	}
	
	public static void setShortCutFlag(boolean bExists)
	{
		if(context == null)
		{
			SciLog.e("ClientApi", "setShortCutKey(), mContext = null failed.");
			return;
		}
		SharedPreferences setting = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		setting.edit().putBoolean("key_create_short_cut", bExists).commit();
	}
	
	public static boolean isTipsVersionChanged()
	{
		boolean changed = false;
		if(context == null)
		{
			SciLog.d("ClientApi", "getTipsVersionChanged(), mContext = null failed.");
			return changed;
		}
		SharedPreferences setting = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		String strCurTipVersion = setting.getString("tips_version_key", "0.0.0.0-02230000");
		SciLog.i("ClientApi", "oldVersion = " + strCurTipVersion + ", newVersion = " + "1.2.88.12-02230000");
		
		// Any null, empty or badly formed stored version yields false; the checks on the built-in
		// constant always pass.
		if(strCurTipVersion == null 
				|| strCurTipVersion.length() <= 0
				|| "1.2.88.12-02230000" == null
				|| "1.2.88.12-02230000".length() <= 0
				|| !isValidVersionStyle(strCurTipVersion)
				|| !isValidVersionStyle("1.2.88.12-02230000"))
		{
			return changed;
		}
		
		strCurTipVersion = strCurTipVersion.substring(0, strCurTipVersion.indexOf('-'));
		String strNewVersion =  "1.2.88.12-02230000".substring(0, "1.2.88.12-02230000".indexOf('-'));
		String[] cur = strCurTipVersion.split("\\.");
		String[] newv = strNewVersion.split("\\.");
		
		// Both strings passed the version pattern, so each has four segments and newv[i] stays in
		// range.
		int length = cur.length;
		for(int i = 0; i < length; i ++)
		{
			if(Integer.valueOf(newv[i]) > Integer.valueOf(cur[i]))
			{
				changed = true;
				return changed;
			}
			else if(Integer.valueOf(newv[i]) < Integer.valueOf(cur[i]))
			{
				changed = false;
				return changed;
			}
		}
		// All segments equal means no change.
		changed = false;
		return changed;
	}
	
	public static void saveCurTipVersion(String strVersion)
	{
		if(context == null)
		{
			SciLog.d("ClientApi", "saveCurTipVersion(), mContext = null failed.");
			return;
		}
		SharedPreferences setting = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
		// The string is stored without checking its form; isTipsVersionChanged later returns false
		// for a malformed value.
		setting.edit().putString("tips_version_key", strVersion).commit();
	}
	
	public static boolean isAutoCreateAccount()
	{
		
		return SciCfg.getIsRCSEA();
	}

	/**
	 * The looper thread behind mSAHandler, on which the SDK runs work that callers post.
	 */
	private static class InitThread extends Thread
	{
		@Override
		public void run()
		{
			// prepare must come before new Handler() so the handler binds to this thread's looper;
			// loop() then processes posted messages until the looper quits.
			Looper.prepare();
			mSAHandler = new Handler();
			Looper.loop();
		}
	}
}
