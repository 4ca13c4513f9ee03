package com.huawei.rcs.caassys;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * Static wrappers that run every read and write against UspSys.getInitialInstanceId(), so callers
 * never pass an instance. Setters hand back the int result of UspCfg unchanged.
 */
public class CaasCfg {
    // CAAS配置单元ID
    public static final int CAAS_CFGID_UMEDIA_RMT = 10; // UMEDIA模块二级配置项(MEDIA协议对端视频配置)
    public static final int CAAS_CFGID_UMME = 40; // UMME模块二级配置项
    // UMME视频配置项
    public static final int CAAS_UMME_CFG_PAUSE_MODE = 0;
    public static final int CAAS_UMME_CFG_HME_LOGPATH = 1;
    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_ENCODE_MODE = 2;
    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_ENCODE_MODE = 3;
    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE = 4;
    public static final int CAAS_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_DISPLAY_MODE = 6;
    public static final int CAAS_UMME_CFG_REMOTE_ASSIST_DISPLAY_MODE = 7;

    public static final int CAAS_UMME_CFG_VIDEO_MODE_NONE = 0;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_PAD = 1;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_CROP = 2;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_ORIG = 3;
    
    /**
     * Item numbers restart at 0 in each unit: 0 is PAUSE_MODE under CAAS_CFGID_UMME but MIN_PORT
     * under CAAS_CFGID_UMEDIA_RMT, so an item ID only means something together with its unit ID.
     */
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT = 0;
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MAX_PORT = 1;

//CAAS_CFGID_UREG 模块二级配置项
    public static final int CAAS_UREG_CFG_DNS_TYPE = 49;         // domain名解析方式

    public static final int CAAS_UCFG_TYPE_REG = 3;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_NAPTR_REQ = 0;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRV_REQ = 1;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_A_REQ = 2;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRVA_REQ = 3;
    
    /**
     * i is the unit ID and j the item ID within it, taken from the constant pairs above.
     */
    public static String getString(int i, int j) {
    	return UspCfg.getString(UspSys.getInitialInstanceId(), i, j);
    }
    public static int getUint(int i, int j) {
    	return UspCfg.getUint(UspSys.getInitialInstanceId(), i, j);
    }
    public static int setString(int i, int j, String value) {
    	return UspCfg.setString(UspSys.getInitialInstanceId(), i, j, value);
    }
    public static int setUint(int i, int j, int value) {
    	return UspCfg.setUint(UspSys.getInitialInstanceId(), i, j, value);
    }
    public static int setPolicy(int i, int j, char c) {
    	return UspCfg.setPolicy(UspSys.getInitialInstanceId(), i, j, c);
    }
    /**
     * Array forms take one more index, k, after the unit and item IDs.
     */
    public static String arrayGetString(int i, int j, int k) {
    	return UspCfg.arrayGetString(UspSys.getInitialInstanceId(), i, j, k);
    }
    public static int arrayGetUint(int i, int j, int k) {
    	return UspCfg.arrayGetUint(UspSys.getInitialInstanceId(), i, j, k);
    }
    public static int arraySetString(int i, int j, int k, String s) {
    	return UspCfg.arraySetString(UspSys.getInitialInstanceId(), i, j, k, s);
    }
    public static int arraySetUint(int i, int j, int k, int l) {
    	return UspCfg.arraySetUint(UspSys.getInitialInstanceId(), i, j, k, l);
    }
    
}
