/*
 * Holds the camera list parsed as XML from the DevCfgParam config value, and reads the cloud
 * storage address, access keys and password periods from other config values through
 * SysApi.getDMConfig. The constructor and loadConfig fill deviceList; the lookups by id, account
 * or number suffix scan copies of it, and updateDevice changes a camera and persists it to
 * CameraStore through saveDevice. startPolling registers the status listener and schedules
 * ImsCheckTask on a timer. sendCheckInfo and sendHeartBeat record each sent text's key id in
 * pendingKeyMap, so the listener can map delivery status back to a camera and set its status.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.talromex.mway.ipc.cloudstorage.CsOptions;
import com.talromex.mway.ipc.store.CameraStore;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Attribute;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.parser.CameraListHandler;
import com.talromex.mway.ipc.utils.IntParser;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DMManager {
    /**
     * Built when the class is first loaded, so the constructor's config read and parse happen
     * then; getInstance, start and stop all work on this one object.
     */
    private static DMManager INSTANCE = new DMManager();

    private Camera2 currentDevice;

    /**
     * Camera2 entries parsed from DevCfgParam. The constructor and loadConfig replace its contents
     * under its own lock, and the lookup methods scan a copy rather than the list itself.
     */
    final ArrayList deviceList = new ArrayList<>();
    /**
     * Maps the key id of each sent check-info or heartbeat text, boxed as Long, to the imsi it was
     * sent to; MessageStatusListener reads and removes entries under this map's lock.
     */
    final HashMap pendingKeyMap = new HashMap<>();

    private Context context;

    private Timer timer;

    private final MessageListener statusListener = new MessageStatusListener(this);

    public static DMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only id 0 does anything: extra is cast to String and handed to onDmLoaded; loadConfig and
     * setContextAndLoad are the callers.
     */
    private void dispatch(int configId, Object extra) {

        switch (configId) {
            case 0:
                onDmLoaded((String) extra);
                break;
            default:
                break;
        }
    }

    public DMManager() {
        // Parses the current DevCfgParam at construction so deviceList is filled before loadConfig
        // runs; unlike loadConfig, it does not cut a trailing quote and semicolon and does not
        // merge stored names. An empty value leaves the list empty.
        String devCfg = SysApi.getDMConfig("./HuaweiExt/OpenApi/DevCfgParam");

        Logger2.logError("dm1=" + devCfg);
        LogUtil.logInfo("call: SysApi.getDMConfig(\"./HuaweiExt/OpenApi/DevCfgParam\");");
        LogUtil.logInfo("return: " + devCfg);

        if (!TextUtils.isEmpty(devCfg)) {
            try {
                CameraListHandler handler = new CameraListHandler();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                xmlReader.setContentHandler(handler);
                xmlReader.parse(new InputSource(new StringReader(devCfg)));
                // The handler's result data is taken to be an ArrayList of Camera2; any parse or
                // cast failure lands in the catch, leaving the list unchanged and sending no
                // notification.
                ArrayList parsedDevices = (ArrayList) handler.getResult().getData();
                synchronized (deviceList) {
                    deviceList.clear();
                    deviceList.addAll(parsedDevices);
                }
                CameraListenerManager.getInstance().notifyCameraStatusChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the raw value, which may be null or empty; the store config methods force https only
     * when it equals "1".
     */
    public static String getStoreAddressType() {
        return SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAddressType");
    }

    /**
     * A null or empty setting falls back to "0".
     */
    public static String getCloudPwdPeriod() {
        String cloudPwdPariod = SysApi.getDMConfig("./HuaweiExt/OpenApi/CloudPwdPeriod");
        if (TextUtils.isEmpty(cloudPwdPariod)) {
            cloudPwdPariod = "0";
        }
        return cloudPwdPariod;
    }

    /**
     * Fills CsOptions from StoreAddressParam and StoreAccessParam. Address and keys are parsed in
     * separate try blocks, so a malformed address still lets the keys be read, and the reverse;
     * failures only print a stack trace and leave the affected fields unset.
     */
    public static CsOptions getStoreConfig() {
        CsOptions csOptions = new CsOptions();
        String addr = SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAddressParam");
        String access = SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAccessParam");

        Logger2.logError("dm addr=" + addr);
        Logger2.logError("dm access=" + (TextUtils.isEmpty(access) ? "" : "***"));	
		
        try {
            // A null StoreAddressType is treated like any value other than "1".
            if ("1".equals(DMManager.getStoreAddressType())) {
                csOptions.protocol = "https://";
                String[] hosts = addr.split(":");
                csOptions.serverIp = hosts[0];
                csOptions.serverPort = hosts[1];
            } else {
                if (addr != null && !"".equals(addr)) { // 有内容，且有数据，就分析
                    if (addr.startsWith("https://")) {
                        csOptions.protocol = "https://";
                        addr = addr.substring("https://".length());
                        String[] hosts = addr.split(":");
                        csOptions.serverIp = hosts[0];
                        csOptions.serverPort = hosts[1];
                    } else if (addr.startsWith("http://")) {
                        csOptions.protocol = "http://";
                        addr = addr.substring("http://".length());
                        String[] hosts = addr.split(":");
                        csOptions.serverIp = hosts[0];
                        csOptions.serverPort = hosts[1];
                    } else {
                        csOptions.protocol = "http://";
                        String[] hosts = addr.split(":");
                        csOptions.serverIp = hosts[0];
                        csOptions.serverPort = hosts[1];
                    }
                } else {
                    // An empty or null address keeps http as protocol and clears ip and port.
                    csOptions.protocol = "http://";
                    csOptions.serverIp = null;
                    csOptions.serverPort = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Access is expected as id:secret; only the first two colon-separated parts are used,
            // and a value without a colon sets accessKeyId and then throws, leaving
            // secretAccessKey unset.
            if (access != null && !"".equals(access)) {
                String[] accesskey = access.split(":");
                csOptions.accessKeyId = accesskey[0];
                csOptions.secretAccessKey = accesskey[1];
            } else {
                csOptions.accessKeyId = null;
                csOptions.secretAccessKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return csOptions;
    }

    /**
     * Same parsing as getStoreConfig, but the address comes from OldStoreAddressParam; the access
     * keys and the StoreAddressType switch come from the same settings as there.
     */
    public static CsOptions getOldStoreConfig() {
        CsOptions csOptions = new CsOptions();
        String addr = SysApi.getDMConfig("./HuaweiExt/OpenApi/OldStoreAddressParam");
        Log.e("OOOOOOOOOOOOOOOOOOOOO", "getoldCSOptions--addr:" + addr);

        String access = SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAccessParam");
        Log.e("OOOOOOOOOOOOOOOOOOOOO", "getoldCSOptions--access:" + (TextUtils.isEmpty(access) ? "" : "***"));

        Logger2.logError("dm addr=" + addr);
        Logger2.logError("dm access=" + (TextUtils.isEmpty(access) ? "" : "***"));
        
        try {
            if ("1".equals(DMManager.getStoreAddressType())) {
                csOptions.protocol = "https://";
                String[] hosts = addr.split(":");
                csOptions.serverIp = hosts[0];
                csOptions.serverPort = hosts[1];
            } else {
                if (addr != null && !"".equals(addr)) { // 有内容，且有数据，就分析
                    if (addr.startsWith("https://")) {
                        csOptions.protocol = "https://";
                        addr = addr.substring("https://".length());
                        String[] hosts = addr.split(":");
                        csOptions.serverIp = hosts[0];
                        csOptions.serverPort = hosts[1];
                    } else if (addr.startsWith("http://")) {
                        csOptions.protocol = "http://";
                        addr = addr.substring("http://".length());
                        String[] hosts = addr.split(":");
                        csOptions.serverIp = hosts[0];
                        csOptions.serverPort = hosts[1];
                    } else {
                        csOptions.protocol = "http://";
                        String[] hosts = addr.split(":");
                        csOptions.serverIp = hosts[0];
                        csOptions.serverPort = hosts[1];
                    }
                } else {
                    csOptions.protocol = "http://";
                    csOptions.serverIp = null;
                    csOptions.serverPort = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (access != null && !"".equals(access)) {
                String[] accesskey = access.split(":");
                csOptions.accessKeyId = accesskey[0];
                csOptions.secretAccessKey = accesskey[1];
            } else {
                csOptions.accessKeyId = null;
                csOptions.secretAccessKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return csOptions;
    }

    public static String getIPCPwdPeriod() {
        String ipcPwdPeriod = SysApi.getDMConfig("./HuaweiExt/OpenApi/IPCPwdPeriod");
        if (TextUtils.isEmpty(ipcPwdPeriod)) {
            ipcPwdPeriod = "0";
        }
        return ipcPwdPeriod;
    }

    /**
     * Starts the check-info thread only when the list has cameras, then broadcasts load_dm_finish
     * if a context was set by loadConfig or setContextAndLoad.
     */
    private void onDmLoaded(String number) {
        if (deviceList.size() > 0) {
            sendCheckInfoToAll();
        }
        if (this.context != null) {
            this.context.sendBroadcast(new Intent("load_dm_finish"));
        }
    }

    /**
     * Works on the singleton; stop must come after it, since stopPolling cancels the timer that
     * startPolling creates.
     */
    public static void start() {
        DMManager.getInstance().startPolling();
    }

    public static void stop() {
        if (INSTANCE != null) {
            INSTANCE.stopPolling();
        }
    }

    /**
     * Each call starts a new ItemRemoveThread given this manager, so the caller does not wait for
     * it.
     */
    private void sendCheckInfoToAll() {
        new ItemRemoveThread(this).start();
    }

    /**
     * Returns the first camera in a snapshot of deviceList whose devId equals devId, or null when
     * none does.
     */
    public Camera2 getDeviceById(String devId) {
        ArrayList deviceList = new ArrayList<>();
        deviceList.addAll(this.deviceList);
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            Camera2 tmp = (Camera2) deviceList.get(i);
            if (tmp.getDevId().equals(devId)) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Keyed by current user, devId and dial number: inserts when the store has no such row and
     * otherwise updates it. Store errors are printed and swallowed, so callers cannot tell whether
     * the camera was saved.
     */
    public void saveDevice(Context context, Camera2 camera) {
        Log.i("camera", camera.toString());
        try {
            String curUserName = LoginApi.getCurUserName();
            CameraStore store = CameraStore.getInstance(context);
            Camera2 existing = store.findByKey(curUserName, camera.getDevId(), camera.getDialNumber());
            if (existing == null) {
                try {
                    store.insert(curUserName, camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    store.update(curUserName, camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * param1, param2 and param3 become the attribute's version, tipCn and tipEn. A null message does
     * nothing.
     */
    public void saveDeviceInfo(Context context, CommandMessage cmdMessage) {
        Attribute attribute = new Attribute();
        if (cmdMessage != null) {
            attribute.setVersion(cmdMessage.getParam1());
            attribute.setTipCn(cmdMessage.getParam2());
            attribute.setTipEn(cmdMessage.getParam3());
            CameraListenerManager.getInstance().notifyVersionInfo(attribute);
        }
    }

    // Copies the fields of a device info command onto the matching camera and saves it.
    public void updateDevice(Context context, CommandMessage cmdMessage, int param8Flag) {
        // param1 is the devId to look up, param2 the name, param3 the setting, param4 the PTZ
        // ability, param5 the cruise state, param6 the flip, param7 the version and param8 the
        // offline data; param9 is stored via setUpdateData, and param8Flag becomes the position.
        String devId = cmdMessage.getParam1();
        String name = cmdMessage.getParam2();
        String setting = cmdMessage.getParam3();
        String flip = cmdMessage.getParam6();
        String offlineData = cmdMessage.getParam8();
        String isDefPwd = cmdMessage.getParam9();
        // 取出云台支持的能力
        int ptzAbility = IntParser.parseIntOrDefault(cmdMessage.getParam4(), 0);

        String cruiseState = cmdMessage.getParam5();
        String version = cmdMessage.getParam7();

        System.out.println("test DMManager line 401 param7: " + version + " param8: " + offlineData);

        Logger2.logWithCaller("返回的param8参数>>>" + offlineData);

        // A devId not in deviceList changes nothing and sends no notification.
        Camera2 camera = getDeviceById(devId);
        if (camera != null) {
            camera.setStatus(1);
            camera.setName(name);
            camera.setSetting(setting);
            camera.setPtzAbility(ptzAbility);
            camera.setCruiseState(cruiseState);
            camera.setFlip(flip);
            camera.setVersion(version);
            camera.setOfflineData(offlineData);
            camera.setUpdateData(isDefPwd);
            camera.setPosition(param8Flag);
            
            // offlineData must be non-null, since contains is called on any non-empty value. The
            // checks run in order, so a value holding "1970:" is online and not shared even if it
            // also holds a later marker; "once-off-off-off-off-off" gives online and shared, and
            // anything else gives offline and not shared.
            if ("".equals(offlineData)) {
                camera.setOnline(false);
                camera.setShared(true);
            } else {
                if (offlineData.contains("1970:")) {// 判断是否是在线
                    camera.setOnline(true);
                    camera.setShared(false);
                } else if (offlineData.contains("once-off-off-off-off-off")) {
                    camera.setOnline(true);
                    camera.setShared(true);
                } else if (offlineData.contains("forever-once-on-on-on-on-off")) {
                    camera.setOnline(false);
                    camera.setShared(false);
                } else {
                    camera.setOnline(false);
                    camera.setShared(false);
                }

            }

            try {
                saveDevice(context, camera);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("error in DMMager 422 " + e.toString());
            }
            // Listeners are notified even if saving failed, because saveDevice swallows its own
            // errors.
            CameraListenerManager.getInstance().notifyCameraStatusChanged();
            CameraListenerManager.getInstance().notifyCameraInfo(camera);
        }
    }

    /**
     * Stores context for the load_dm_finish broadcast, reparses DevCfgParam, overlays stored
     * names, models and flips, replaces deviceList, notifies listeners and runs onDmLoaded through
     * dispatch. An empty setting clears the list and notifies, but skips dispatch, so no broadcast
     * is sent.
     */
    public void loadConfig(Context context, String number) {
        this.context = context;

        String devCfg = SysApi.getDMConfig("./HuaweiExt/OpenApi/DevCfgParam");

        System.out.println("dm: " + devCfg);

        Logger2.logError("dm2=" + devCfg);
        LogUtil.logInfo("call: SysApi.getDMConfig(\"./HuaweiExt/OpenApi/DevCfgParam\");");
        LogUtil.logInfo("return: " + devCfg);

        if (!TextUtils.isEmpty(devCfg)) {
            try {
                CameraListHandler handler = new CameraListHandler();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                xmlReader.setContentHandler(handler);

                // A value ending in a double quote and a semicolon has those two characters cut
                // off before parsing.
                if (devCfg.endsWith("\";")) {
                    devCfg = devCfg.substring(0, devCfg.length() - 2);
                }
                Logger2.logError("dm2...截取过后=" + devCfg);

                // When the trimmed value is exactly 25 characters, the list is cleared before
                // parsing, so a later parse failure leaves it empty.
                if (devCfg.length() == 25) {
                    deviceList.clear();
                }
                
                xmlReader.parse(new InputSource(new StringReader(devCfg)));
                ArrayList parsedDevices = (ArrayList) handler.getResult().getData();
                String curUserName = LoginApi.getCurUserName();
                CameraStore store = CameraStore.getInstance(context);
                ArrayList storedCameras = store.queryByUser(curUserName);
                // For each parsed camera, a stored camera of the current user with the same devId
                // and dial number supplies its label as the name, plus its model and flip; if
                // several stored rows match, the last one wins.
                for (Iterator it = parsedDevices.iterator(); it.hasNext();) {
                    Camera2 tmpCamera = (Camera2) it.next();
                    for (Iterator it1 = storedCameras.iterator(); it1.hasNext();) {
                        Camera2 tmpDbCam = (Camera2) it1.next();
                        if (tmpDbCam.getDevId().equals(tmpCamera.getDevId())
                                && tmpDbCam.getDialNumber().equals(tmpCamera.getDialNumber())) {
                            tmpCamera.setName(tmpDbCam.getLabel());
                            tmpCamera.setDevModel(tmpDbCam.getDevModel());
                            tmpCamera.setFlip(tmpDbCam.getFlip());
                        }
                    }

                }

                synchronized (deviceList) {
                    deviceList.clear();
                    deviceList.addAll(parsedDevices);
                }

            } catch (Exception e) {
                System.out.println("错误信息：");
                e.printStackTrace();
            }
            // These run even after a parse failure, so listeners are notified and onDmLoaded runs
            // with whatever the list then holds.
            Logger2.logWithCaller("获取摄像头列表....完成");
            LogUtil.logInfo("获取摄像头列表....完成");

            CameraListenerManager.getInstance().notifyCameraStatusChanged();

            dispatch(0, number);
        } else {
            deviceList.clear();
            CameraListenerManager.getInstance().notifyCameraStatusChanged();
        }
    }

    /**
     * Scans a snapshot in order and returns the first camera whose dial number equals identity, or
     * that has extended fields and a userName equal to identity; returns null when none matches.
     */
    public Camera2 findDeviceByAccount(String identity) {
        ArrayList deviceList = new ArrayList<>();
        deviceList.addAll(this.deviceList);
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            Camera2 tmp = (Camera2) deviceList.get(i);
            if (tmp.getDialNumber().equals(identity)) {
                return tmp;
            } else if (tmp.hasExtendedFields() && tmp.getUserName().equals(identity)) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Forwards a non-null command to listeners as a version update failure; null is ignored.
     */
    public void saveInfoRecord(Context context, CommandMessage cmdMessage) {
        if (cmdMessage != null) {
            CameraListenerManager.getInstance().notifyVersionUpdateFail(cmdMessage);
        }
    }

    /**
     * Sets the context and runs onDmLoaded on the current list without rereading the setting.
     */
    public void setContextAndLoad(Context context, String number) {
        this.context = context;
        dispatch(0, number);
    }

    /**
     * Matches on the last 8 characters of phoneNum, so phoneNum needs at least 8: for 0012345678
     * the suffix is 12345678, compared with the end of each dial number, or with the whole
     * userName of cameras that have extended fields. currentDevice is overwritten with every
     * camera examined, so afterwards it holds the match or the last camera scanned.
     */
    public Camera2 findDeviceBySuffix(String phoneNum) {
        ArrayList deviceList = new ArrayList<>();
        deviceList.addAll(this.deviceList);
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            currentDevice = (Camera2) deviceList.get(i);
            String devNumber = currentDevice.getDialNumber();
            String phoneSuffix = phoneNum.substring(phoneNum.length() - 8, phoneNum.length());
            if (devNumber.endsWith(phoneSuffix)) {
                return currentDevice;
            } else if (currentDevice.hasExtendedFields() && currentDevice.getUserName().equals(phoneSuffix)) {
                return currentDevice;
            }
        }
        return null;
    }

    public void sendCheckInfo(String imsi) {
        CommandMessage cmdMessage = new CommandMessage(3, 0, null, null, null, null, null, null, null, null, null);
        // The key id is read after sendTextTo and recorded so MessageStatusListener can match the
        // later status update to this imsi; the lock holds that status back until it is recorded.
        synchronized (pendingKeyMap) {
            cmdMessage.sendTextTo(imsi);
            long keyId = cmdMessage.getTextMessage().getKeyId();
            pendingKeyMap.put(keyId, imsi);
        }

    }

    /**
     * Same registration as sendCheckInfo, but with command code 4 instead of 3.
     */
    public void sendHeartBeat(String imsi) {
        CommandMessage cmdMessage = new CommandMessage(4, 0, null, null, null, null, null, null, null, null, null);
        synchronized (pendingKeyMap) {
            cmdMessage.sendTextTo(imsi);
            long keyId = cmdMessage.getTextMessage().getKeyId();
            pendingKeyMap.put(keyId, imsi);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see it being cleared and refilled by
     * loadConfig and stopPolling.
     */
    public ArrayList getDeviceList() {
        return deviceList;
    }

    public void sendHeartBeatToAll() {
        new ItemUpdateThread(this).start();
    }

    /**
     * ImsCheckTask runs at once and then every 600 000 ms, or ten minutes; the listener is
     * registered first so it is in place before that first run.
     */
    public void startPolling() {
        MessageDispatcher.addListener(statusListener);
        timer = new Timer();
        timer.schedule(new ImsCheckTask(), 0, 600 * 1000);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so a later startPolling builds a new one; calling
     * this before any startPolling throws because timer is still null.
     */
    public void stopPolling() {
        timer.cancel();
        deviceList.clear();
        MessageDispatcher.removeListener(statusListener);
    }

}
