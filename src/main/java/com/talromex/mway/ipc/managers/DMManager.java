/*
 * Loads the camera list from a device-management XML config read through SysApi.getDMConfig and
 * keeps it in one instance that is created when the class loads. The constructor does a first
 * plain parse. reload() parses again, copies name, model and flip from stored cameras that match
 * on both devId and msisdn, and swaps the list in under its lock. It then sends an info request to
 * each camera and broadcasts that loading is done. start() registers a status listener and begins
 * a ten-minute timer that messages every camera; each sent message's key id is mapped to its
 * msisdn so later status callbacks can mark the camera's status.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.system.SysApi;
import com.talromex.mway.ipc.cs.CSClient;
import com.talromex.mway.ipc.databases.CameraStore;
import com.talromex.mway.ipc.handlers.CameraHandler;
import com.talromex.mway.ipc.handlers.MessageHandler;
import com.talromex.mway.ipc.interfaces.MessageListener;
import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.model.ControlMessage;
import com.talromex.mway.ipc.model.VersionInfoTip;
import com.talromex.mway.ipc.parser.DMHandler;
import com.talromex.mway.ipc.utils.CastUtils;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DMManager {

    /**
     * Step codes for nextStep; only WHAT_LOAD_DM_FINISH has a case there, so passing any of the
     * others does nothing.
     */
    private static final int WHAT_LOAD_DM_FINISH = 0;
    private static final int WHAT_ALL_HEART_BEAT_FINISH = 1;
    private static final int WHAT_ALL_CHECK_INFO_FINISH = 2;
    private static final int WHAT_HEART_BEAT_FINISH = 3;
    private static final int WHAT_CHECK_INFO_FINISH = 4;
    /**
     * 1000 * 60 * 10 = 600000 ms, so the timer runs HeartBeatTask every ten minutes; start()
     * schedules it with a delay of 0, so the first round runs at once.
     */
    private static final int HEART_BEAT_DELAY = (1000 * 60) * 10;

    /**
     * Action of the broadcast sent at the end of reload; it is sent only once reload has stored a
     * non-null context.
     */
    public static final String INTENT_LOAD_DM_FINISH = "load_dm_finish";

    // Resolves every external entity to empty content so the DM XML cannot pull in outside resources.
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Built eagerly, so the constructor's config read and parse run when the class is first used.
     */
    private static DMManager instance = new DMManager();
    /**
     * Set only by reload(); until then checkInfoAndSendBroadcast skips the broadcast.
     */
    private Context context;

    public static DMManager get() {
        return instance;
    }

    public static void startRun() {
        get().start();
    }

    public static void stopRun() {
        if (instance != null) {
            instance.stop();
        }
    }


    /**
     * Dispatches on step; the data for WHAT_LOAD_DM_FINISH is cast to String, so callers must pass
     * a String or null.
     */
    private void nextStep(int step, Object data) {

        switch (step) {
            case WHAT_LOAD_DM_FINISH:
                checkInfoAndSendBroadcast((String) data);
                break;
        }
    }

    /**
     * The info requests go out only when the list is non-empty and run on their own thread; the
     * broadcast is sent whether or not any camera was loaded.
     */
    private void checkInfoAndSendBroadcast(String localWiFiIp) {
        if (cameraList.size() > 0) {
            sendCheckInfoToAll();
        }

        if (context != null) {
            Intent intent = new Intent(INTENT_LOAD_DM_FINISH);
            context.sendBroadcast(intent);
        }
    }

    private Timer timer;
    /**
     * Shared by reload, the sender threads, the status listener and getList callers; reload and
     * the senders lock on it, while the lookup methods copy it without the lock.
     */
    private ArrayList<Camera> cameraList = new ArrayList<Camera>();

    /**
     * Key id of each sent control message, of either kind, mapped to the target msisdn; guarded by
     * its own lock so send and record happen as one step.
     */
    private HashMap<Long, String> heartBeatMessageIdMap = new HashMap<Long, String>();
    /**
     * Status 16 sets the camera's status to 1 and status 64 sets it to 0; both notify
     * CameraHandler and drop the map entry. Any other status, or an unknown camera, leaves the
     * entry in place, so a later update for the same key id can still match.
     */
    private MessageListener onHeartBeatMessageListener = new MessageListener() {

        @Override
        public void onMessageStatusChanged(Context context, Message message) {
            if (message != null) {
                long localMessageId = message.getKeyId();
                String msisdn;
                synchronized (heartBeatMessageIdMap) {
                    msisdn = heartBeatMessageIdMap.get(localMessageId);
                }
                if (msisdn != null) {
                    int messageStatus = message.getStatus();
                    switch (messageStatus) {
                        case 16:
                            Camera camera = getCameraByNumber(msisdn);
                            if (camera != null) {
                                camera.setStatus(1);
                                CameraHandler.get().onStatusChanged();
                                synchronized (heartBeatMessageIdMap) {
                                    heartBeatMessageIdMap.remove(localMessageId);
                                }
                            }
                            break;
                        case 64:
                            camera = getCameraByNumber(msisdn);
                            if (camera != null) {
                                camera.setStatus(0);
                                CameraHandler.get().onStatusChanged();
                                synchronized (heartBeatMessageIdMap) {
                                    heartBeatMessageIdMap.remove(localMessageId);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * A null or empty config leaves the list empty. This first load neither strips a trailing
     * quote-semicolon nor merges stored names, and any parse failure is printed and leaves the
     * list empty.
     */
    public DMManager() {
        String dm = SysApi.getDMConfig("./HuaweiExt/OpenApi/DevCfgParam");
        LogHelper.e("dm1=" + dm);
        WriteLogUtils.writeLog("call: SysApi.getDMConfig(\"./HuaweiExt/OpenApi/DevCfgParam\");");
        WriteLogUtils.writeLog("return: " + dm);
        if (!TextUtils.isEmpty(dm)) {

            try {
                DMHandler dmHandler = new DMHandler();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
                xr.setContentHandler(dmHandler);
                InputSource inputSource = new InputSource(new StringReader(dm));
                xr.parse(inputSource);
                // Unchecked cast of the handler's result; a different type throws and is caught
                // below before the list is touched.
                ArrayList<Camera> dmCameras = ((ArrayList<Camera>) dmHandler.getResult().getData());
                cameraList.clear();
                cameraList.addAll(dmCameras);
                CameraHandler.get().onStatusChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void start() {
        // The listener is added before the timer starts because the first round is sent
        // immediately, and its status updates must find the listener.
        MessageHandler.add(onHeartBeatMessageListener);
        timer = new Timer();
        timer.schedule(new HeartBeatTask(), 0, HEART_BEAT_DELAY);
    }

    public void stop() {
        // Clears the list and removes the listener; entries already in heartBeatMessageIdMap
        // remain.
        timer.cancel();
        cameraList.clear();
        MessageHandler.remove(onHeartBeatMessageListener);
    }

    /**
     * Re-reads the same config path as the constructor and also stores context for the later
     * broadcast. The completion steps below run whenever the config is non-empty, even if parsing
     * failed.
     */
    public void reload(Context context, String localWiFiIp) {
        this.context = context;
        String dm = SysApi.getDMConfig("./HuaweiExt/OpenApi/DevCfgParam");
        System.out.println("dm: " + dm);
        LogHelper.e("dm2=" + dm);
        WriteLogUtils.writeLog("call: SysApi.getDMConfig(\"./HuaweiExt/OpenApi/DevCfgParam\");");
        WriteLogUtils.writeLog("return: " + dm);
        if (!TextUtils.isEmpty(dm)) {

            try {
                DMHandler dmHandler = new DMHandler();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
                xr.setContentHandler(dmHandler);
                // Strip a trailing "\";" left on the DM value
                if (dm.endsWith("\";")) {
                    // For example, a value ending in </cameras>"; loses its last two characters
                    // and ends in </cameras>.
                    dm = dm.substring(0, dm.length() - 2);
                }
                InputSource inputSource = new InputSource(new StringReader(dm));
                xr.parse(inputSource);
                ArrayList<Camera> dmCameras = ((ArrayList<Camera>) dmHandler.getResult().getData());

                // For each DM camera, every stored camera of the current user with the same devId
                // and msisdn supplies name, model and flip; if several match, the last one wins.
                String username = LoginApi.getCurUserName();
                CameraStore db = CameraStore.getInstance(context);
                ArrayList<Camera> storecameras = db.getCameras(username);
                Iterator<Camera> itdm = dmCameras.iterator();
                while (itdm.hasNext()) {
                    Camera cameraindm = itdm.next();
                    Iterator<Camera> itstore = storecameras.iterator();
                    while (itstore.hasNext()) {
                        Camera camerainstore = itstore.next();
                        String devid1 = camerainstore.getDevId();
                        String devid2 = cameraindm.getDevId();
                        if (devid1.equals(devid2) && camerainstore.getMsisdn().equals(cameraindm.getMsisdn())) {
                            cameraindm.setName(camerainstore.getName());
                            cameraindm.setDevModel(camerainstore.getDevModel());
                            cameraindm.setFlip(camerainstore.getFlip());
                        }
                    }
                }
                // Same lock the sender threads take for their snapshot, so they never copy a
                // half-replaced list.
                synchronized (cameraList) {
                    cameraList.clear();
                    cameraList.addAll(dmCameras);
                }
            } catch (Exception e) {
                System.out.println("错误信息：");
                e.printStackTrace();
            }
            // Outside the try, so listeners are notified and nextStep runs even when an exception
            // skipped the list replacement.
            CameraHandler.get().onStatusChanged();

            nextStep(WHAT_LOAD_DM_FINISH, localWiFiIp);
        }
    }

    /**
     * Returns the live list, not a copy; later reloads or stop() change what the caller holds.
     */
    public ArrayList<Camera> getList() {
        return cameraList;
    }

    /**
     * Sorts a copy by name (msisdn when name is null), ignoring case, then puts status-1 cameras
     * first and keeps the sorted order within each group. For example, B(1), a(0), C(1) becomes B,
     * C, a.
     */
    @Deprecated
    private void sortList() {
        ArrayList<Camera> onlines = new ArrayList<Camera>();
        ArrayList<Camera> offlines = new ArrayList<Camera>();
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);
        Collections.sort(tmp, new CameraComparator());
        for (Camera item : tmp) {
            if (item.getStatus() == 1) {
                onlines.add(item);
            } else {
                offlines.add(item);
            }

        }
        tmp.clear();
        tmp.addAll(onlines);
        tmp.addAll(offlines);
        cameraList.clear();
        cameraList.addAll(tmp);
    }

    /**
     * Goes through DMManager.get() because it is static; a round is skipped entirely while IMS is
     * not connected.
     */
    static class HeartBeatTask extends TimerTask {

        @Override
        public void run() {
            if (LoginApi.isImsConnected()) {
                DMManager.get().sendHeartBeatToAll();
            }
        }
    }

    /**
     * Snapshots the list under its lock, then sends to each msisdn on a new thread so the timer
     * thread is not held up by the sends.
     */
    public void sendHeartBeatToAll() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<Camera> tmp = new ArrayList<Camera>();
                synchronized (cameraList) {
                    tmp.addAll(cameraList);
                }
                int i, len = tmp.size();
                Camera camera;
                for (i = 0; i < len; i++) {
                    camera = tmp.get(i);
                    sendHeartBeat(camera.getMsisdn());
                }
                nextStep(WHAT_ALL_HEART_BEAT_FINISH, null);
            }
        }.start();
    }

    /**
     * send and put share the map lock; a status callback for this key id waits on that lock, so it
     * always finds the msisdn already recorded.
     */
    public void sendHeartBeat(String msisdn) {
        ControlMessage controlMessage = new ControlMessage(
                4, 0, null, null, null, null, null, null, null, null, null);
        synchronized (heartBeatMessageIdMap) {
            controlMessage.send(msisdn);
            long keyId = controlMessage.getTextMessage().getKeyId();
            heartBeatMessageIdMap.put(keyId, msisdn);
        }
    }

    /**
     * Same pattern as sendHeartBeatToAll but sends type-3 messages; called only from
     * checkInfoAndSendBroadcast.
     */
    private void sendCheckInfoToAll() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<Camera> tmp = new ArrayList<Camera>();
                synchronized (cameraList) {
                    tmp.addAll(cameraList);
                }
                int i, len = tmp.size();
                Camera camera;
                for (i = 0; i < len; i++) {
                    camera = tmp.get(i);
                    sendCheckInfo(camera.getMsisdn());
                }
                nextStep(WHAT_ALL_CHECK_INFO_FINISH, null);
            }
        }.start();
    }

    /**
     * Uses the same map as sendHeartBeat, so a 16 or 64 status for this message also updates the
     * camera's status.
     */
    public void sendCheckInfo(String msisdn) {
        ControlMessage controlMessage = new ControlMessage(
                3, 0, null, null, null, null, null, null, null, null, null);
        synchronized (heartBeatMessageIdMap) {
            controlMessage.send(msisdn);
            long keyId = controlMessage.getTextMessage().getKeyId();
            heartBeatMessageIdMap.put(keyId, msisdn);
        }
    }

    /**
     * Params 1–9 carry devId, name, setting, PTZ ability, cruise state, flip, version, offline
     * data and update data. param4 passes through CastUtils.cast with 0 as the fallback. Only a
     * camera already in the list with that devId is updated, and it is marked status 1; an unknown
     * devId is ignored.
     */
    public void onInfoReceived(Context context, ControlMessage controlMessage) {
        String devId = controlMessage.getParam1();
        String name = controlMessage.getParam2();
        String setting = controlMessage.getParam3();
        int ptzAbility = CastUtils.cast(controlMessage.getParam4(), 0);
        String cruiseStatus = controlMessage.getParam5();
        String flip = controlMessage.getParam6();
        String version = controlMessage.getParam7();
        String offline_data = controlMessage.getParam8();
        String update_data = controlMessage.getParam9();
        System.out.println("test DMManager line 401 param7: " + version + " param8: " + offline_data);
        System.out.println("param 1 --" + controlMessage.getParam1());
        System.out.println("cameraList size -->" + cameraList.size());
        System.out.println("test param9-DMManager-" + controlMessage.getParam9());
        Camera camera = getCameraByDevId(devId);
        if (camera != null) {
            camera.setStatus(1);
            camera.setName(name);
            camera.setSetting(setting);
            camera.setPtzAbility(ptzAbility);
            camera.setCruiseState(cruiseStatus);
            camera.setFlip(flip);
            camera.setVersion(version);
            camera.setOffline_data(offline_data);
            camera.setUpdate_data(update_data);
            // A database failure is printed and swallowed, so the in-memory update and both
            // notifications still happen.
            try {
                updateDatabase(context, camera);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("error in DMMager 422 " + e.toString());
            }
            CameraHandler.get().onStatusChanged();
            CameraHandler.get().onCameraInfoReceived(camera);
        }


    }

    /**
     * A null message is ignored; param1–3 become the version, English tip and Chinese tip.
     */
    public void onVersionInfoReceived(Context context, ControlMessage controlMessage) {
        VersionInfoTip versionInfo = new VersionInfoTip();
        if (controlMessage != null) {
            versionInfo.setVersion(controlMessage.getParam1());
            versionInfo.setTipEn(controlMessage.getParam2());
            versionInfo.setTipCn(controlMessage.getParam3());
            CameraHandler.get().onVersionInfoReceived(versionInfo);
        }

    }

    /**
     * Inserts or updates the row keyed by current user name, devId and msisdn: add when no row
     * exists, otherwise update. Every failure is printed and swallowed.
     */
    public void updateDatabase(Context context, Camera camera) {
        Log.i("camera", camera.toString());
        try {
            String username = LoginApi.getCurUserName();
            CameraStore db = CameraStore.getInstance(context);
            Camera cameraindb = db.getCamera(username, camera.getDevId(), camera.getMsisdn());
            if (cameraindb == null) {
                try {
                    db.add(username, camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    db.update(username, camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans a copy in list order and returns the first camera whose devId equals the argument, or
     * null.
     */
    public Camera getCameraByDevId(String devId) {
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);
        int i, len = tmp.size();
        Camera camera;
        for (i = 0; i < len; i++) {
            camera = tmp.get(i);
            if (camera.getDevId().equals(devId)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Exact match on msisdn; first match in list order, or null.
     */
    public Camera getCameraByNumber(String msisdn) {
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);
        int i, len = tmp.size();
        Camera camera;
        for (i = 0; i < len; i++) {
            camera = tmp.get(i);
            String tmsisdn = camera.getMsisdn();
            if (tmsisdn.equals(msisdn)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * First camera whose msisdn ends with the suffix; for example, suffix 5678 matches
     * 13812345678. An empty suffix matches the first camera.
     */
    public Camera getCameraByNumberSuffix(String msisdnSuffix) {
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);
        int i, len = tmp.size();
        Camera camera;
        for (i = 0; i < len; i++) {
            camera = tmp.get(i);
            String tmsisdn = camera.getMsisdn();
            if (tmsisdn.endsWith(msisdnSuffix)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Drops one leading + from both numbers and then tests whether the given number ends with a
     * stored one. For example, +8613812345678 against stored 13812345678 gives true. Cameras with
     * a null msisdn are skipped.
     */
    public boolean isNumberInDM(String msisdn) {
        if (msisdn == null) {
            return false;
        }
        if (msisdn.startsWith("+")) {
            msisdn = msisdn.substring(1);
        }
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);
        Iterator<Camera> it = tmp.iterator();
        while (it.hasNext()) {
            Camera item = it.next();
            String dmmsisdn = item.getMsisdn();
            if (dmmsisdn != null) {
                if (dmmsisdn.startsWith("+")) {
                    dmmsisdn = dmmsisdn.substring(1);
                }
                if (msisdn.endsWith(dmmsisdn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored form of the first number that the input ends with, or the input unchanged
     * when none match; null gives "". No + is stripped here, unlike isNumberInDM.
     */
    public String getNumberInDM(String msisdn) {
        if (msisdn == null) {
            return "";
        }
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);
        Iterator<Camera> it = tmp.iterator();
        while (it.hasNext()) {
            Camera item = it.next();
            String dmmsisdn = item.getMsisdn();
            if (msisdn.endsWith(dmmsisdn)) {
                return item.getMsisdn();
            }
        }
        return msisdn;
    }

    /**
     * Joins every msisdn in list order with commas and no trailing comma; an empty list gives "".
     */
    public String getNumberString() {
        StringBuffer sb = new StringBuffer();
        ArrayList<Camera> tmp = new ArrayList<Camera>();
        tmp.addAll(cameraList);

        int i, len = tmp.size();
        Camera camera;
        for (i = 0; i < len; i++) {
            camera = tmp.get(i);
            sb.append(camera.getMsisdn());
            if (i < (len - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static CSClient.CSOptions getCSOptions() {
        CSClient.CSOptions options = new CSClient.CSOptions();
        String addr = SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAddressParam");
        String access = SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAccessParam");
        LogHelper.e("dm addr=" + addr);
        // Logs only whether the access value is present, not its content.
        LogHelper.e("dm access set=" + !TextUtils.isEmpty(access));

        try {
            if (addr != null && !"".equals(addr)) {
                if (addr.startsWith("https://")) {
                    options.protocal = "https://";
                    addr = addr.substring("https://".length());
                    String[] results = addr.split(":");
                    options.serverIp = results[0];
                    options.serverPort = results[1];
                } else if (addr.startsWith("http://")) {
                    options.protocal = "http://";
                    addr = addr.substring("http://".length());
                    String[] results = addr.split(":");
                    options.serverIp = results[0];
                    options.serverPort = results[1];
                } else {
                    options.protocal = "http://";
                    String[] results = addr.split(":");
                    options.serverIp = results[0];
                    options.serverPort = results[1];
                }
            } else {
                options.protocal = "http://";
                options.serverIp = null;
                options.serverPort = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (access != null && !"".equals(access)) {
                String[] results = access.split(":");
                options.accessKeyId = results[0];
                options.secretKey = results[1];
            } else {
                options.accessKeyId = null;
                options.secretKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return options;

    }

    /**
     * Compares names ignoring case, falling back to the msisdn when a name is null.
     */
    class CameraComparator implements Comparator<Camera> {

        @Override
        public int compare(Camera lhs, Camera rhs) {
            final String LeftName, RightName;
            LeftName = lhs.getName();
            RightName = rhs.getName();
            String x, y;
            x = (LeftName == null) ? lhs.getMsisdn() : LeftName;
            y = (RightName == null) ? rhs.getMsisdn() : RightName;
            return x.compareToIgnoreCase(y);

        }
    }
}
