/*
 * Holds integer IDs that name configuration units and the items inside them, plus static wrappers
 * that forward scalar and indexed get/set calls to UspCfg. Each wrapper supplies the instance ID
 * from UspSys.getInitialInstanceId() as the first argument. Callers pass a unit ID, such as
 * CAAS_CFGID_UMME, together with an item ID from that unit's group. Values and status codes come
 * back from UspCfg unchanged.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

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

    /**
     * A separate numbering from 0 to 3 whose numbers overlap the item IDs above, so these
     * constants are not item IDs themselves.
     */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_NONE = 0;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_PAD = 1;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_CROP = 2;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_ORIG = 3;
    
    /**
     * Item IDs 0 and 1 under unit CAAS_CFGID_UMEDIA_RMT (10).
     */
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT = 0;
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MAX_PORT = 1;

//CAAS_CFGID_UREG 模块二级配置项
    public static final int CAAS_UREG_CFG_DNS_TYPE = 49;         // domain名解析方式

    public static final int CAAS_UCFG_TYPE_REG = 3;
    /**
     * Four query codes, 0 to 3. They share the number 3 with CAAS_UCFG_TYPE_REG only by
     * coincidence, so the two must not be swapped.
     */
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_NAPTR_REQ = 0;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRV_REQ = 1;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_A_REQ = 2;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRVA_REQ = 3;
    
    /**
     * unitId is the unit ID and itemId the item ID within it, taken from the constant pairs above.
     */
    public static String getString(int unitId, int itemId) {
    	// The wrappers call UspSys.getInitialInstanceId() on every call instead of caching it, so
    	// each call uses whatever instance ID it returns at that moment.
    	return UspCfg.getString(UspSys.getInitialInstanceId(), unitId, itemId);
    }
    public static int getUint(int unitId, int itemId) {
    	return UspCfg.getUint(UspSys.getInitialInstanceId(), unitId, itemId);
    }
    public static int setString(int unitId, int itemId, String value) {
    	return UspCfg.setString(UspSys.getInitialInstanceId(), unitId, itemId, value);
    }
    public static int setUint(int unitId, int itemId, int value) {
    	return UspCfg.setUint(UspSys.getInitialInstanceId(), unitId, itemId, value);
    }
    /**
     * The policy is passed as a char, not an int, matching UspCfg.setPolicy.
     */
    public static int setPolicy(int unitId, int itemId, char policy) {
    	return UspCfg.setPolicy(UspSys.getInitialInstanceId(), unitId, itemId, policy);
    }
    /**
     * Array forms take one more argument, index, after the unit and item IDs.
     */
    public static String arrayGetString(int unitId, int itemId, int index) {
    	// index picks the element within an array item, and UspCfg decides which range is valid.
    	return UspCfg.arrayGetString(UspSys.getInitialInstanceId(), unitId, itemId, index);
    }
    public static int arrayGetUint(int unitId, int itemId, int index) {
    	return UspCfg.arrayGetUint(UspSys.getInitialInstanceId(), unitId, itemId, index);
    }
    public static int arraySetString(int unitId, int itemId, int index, String value) {
    	return UspCfg.arraySetString(UspSys.getInitialInstanceId(), unitId, itemId, index, value);
    }
    public static int arraySetUint(int unitId, int itemId, int index, int value) {
    	return UspCfg.arraySetUint(UspSys.getInitialInstanceId(), unitId, itemId, index, value);
    }
    
}
