/* Stand-in for the account server's database: accounts and passwords, SMS verification codes, cameras and their bindings, cloud-storage plans; kept in memory. */
package stubs.accountserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What AccountServer works on. Result codes are the ones the app's parsers read (see
 * AccountServer). Each method is synchronized: the server's thread and the tests share a store.
 */
public class AccountStore {
    /** A code is good for five minutes after it is made. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    /** One code a minute per number (config.xml's verify_code_time is 60 s). */
    static final long CODE_INTERVAL_MS = 60 * 1000L;

    /** Getvcode's type for a new account; codes of other types are for existing accounts. */
    static final int TYPE_REGISTER = 1;

    private static class Account {
        String password;
        String plan;
        String cloudPassword;
        /** devId -> the camera's number, in binding order. */
        final Map<String, String> cameras = new LinkedHashMap<>();
        /** The account's other DM values (see dmSetting). */
        final Map<String, String> dm = new HashMap<>(DM_DEFAULTS);
    }

    /**
     * The platform's settings an account starts with, by their name under ./HuaweiExt/OpenApi/:
     * recordings' store address (type 0 plain, 1 https; "host:port") and access ("id:secret"),
     * none here; password periods in hours, 0 = never changed.
     */
    private static final Map<String, String> DM_DEFAULTS = new HashMap<>();

    static {
        DM_DEFAULTS.put("StoreAddressType", "0");
        DM_DEFAULTS.put("StoreAddressParam", "");
        DM_DEFAULTS.put("OldStoreAddressParam", "");
        DM_DEFAULTS.put("StoreAccessParam", "");
        DM_DEFAULTS.put("CloudPwdPeriod", "0");
        DM_DEFAULTS.put("IPCPwdPeriod", "0");
    }

    private static class Code {
        final String value;
        final long madeAt;

        Code(String value, long madeAt) {
            this.value = value;
            this.madeAt = madeAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** Cameras the platform knows: devId -> the camera's number. */
    private final Map<String, String> devices = new HashMap<>();
    /** devId -> the account it is bound to. */
    private final Map<String, String> owners = new HashMap<>();
    /** devId -> the camera's password as last set through ResetCampsw. */
    private final Map<String, String> cameraPasswords = new HashMap<>();
    /** Plans as {ProdID, ProdDes, StoreDay}. */
    private final List<String[]> plans = new ArrayList<>();

    public AccountStore() {
        plans.add(new String[] {"0", "No cloud recording", "0"});
        plans.add(new String[] {"1", "Cloud recording, 7 days", "7"});
        plans.add(new String[] {"2", "Cloud recording, 30 days", "30"});
    }

    /**
     * Getvcode: makes a six-digit code for the number and sends it (the console stands for the
     * SMS). 0 sent; 1111 asked again within a minute; 1 refused (no number, a register code for a
     * registered number, another code for an unknown one).
     */
    public synchronized int sendCode(String number, int type) {
        boolean registered = accounts.containsKey(number);
        if (isEmpty(number) || (type == TYPE_REGISTER ? registered : !registered)) {
            return 1;
        }
        long now = System.currentTimeMillis();
        Code last = codes.get(number);
        if (last != null && now - last.madeAt < CODE_INTERVAL_MS) {
            return 1111;
        }
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(number, new Code(value, now));
        System.out.println("AccountServer: SMS to " + number + ": your verification code is " + value);
        return 0;
    }

    /** The code in the last SMS sent to the number (what its phone shows), or null. */
    public synchronized String codeSentTo(String number) {
        Code code = codes.get(number);
        return code == null ? null : code.value;
    }

    /** Checkvcode: 0 right, 1 wrong, 2 out of time, 3 no code was sent to the number. */
    public synchronized int checkCode(String number, String value) {
        Code code = codes.get(number);
        if (code == null) {
            return 3;
        }
        if (!code.value.equals(value)) {
            return 1;
        }
        return System.currentTimeMillis() - code.madeAt > CODE_LIFETIME_MS ? 2 : 0;
    }

    /**
     * createAccount: 0 made; 1 no number or password; 2 already registered; 3 no code sent or a
     * wrong one; 4 the code is out of time. The code is used up.
     */
    public synchronized int createAccount(String number, String password, String code, String plan) {
        if (isEmpty(number) || isEmpty(password)) {
            return 1;
        }
        if (accounts.containsKey(number)) {
            return 2;
        }
        int check = checkCode(number, code);
        if (check != 0) {
            return check == 2 ? 4 : 3;
        }
        codes.remove(number);
        Account account = new Account();
        account.password = password;
        account.plan = plan;
        accounts.put(number, account);
        return 0;
    }

    /** Whether the account exists and has this password. */
    public synchronized boolean checkPassword(String number, String password) {
        Account account = accounts.get(number);
        return account != null && account.password.equals(password);
    }

    /**
     * Editpsw: 0 changed; 2 not registered; 3 a code given but none sent; 4 wrong old password or
     * no new one; 5 wrong or out-of-time code. A code is checked only when one is given.
     */
    public synchronized int changePassword(String number, String code, String oldPassword,
            String newPassword) {
        Account account = accounts.get(number);
        if (account == null) {
            return 2;
        }
        if (!isEmpty(code)) {
            int check = checkCode(number, code);
            if (check != 0) {
                return check == 3 ? 3 : 5;
            }
        }
        if (!account.password.equals(oldPassword) || isEmpty(newPassword)) {
            return 4;
        }
        codes.remove(number);
        account.password = newPassword;
        return 0;
    }

    /** Resetpsw (forgotten password): as changePassword, but the code is needed (3 without one). */
    public synchronized int resetPassword(String number, String code, String newPassword) {
        Account account = accounts.get(number);
        if (account == null) {
            return 2;
        }
        int check = isEmpty(code) ? 3 : checkCode(number, code);
        if (check != 0) {
            return check == 3 ? 3 : 5;
        }
        if (isEmpty(newPassword)) {
            return 4;
        }
        codes.remove(number);
        account.password = newPassword;
        return 0;
    }

    /** Makes a camera known to the platform (as the camera's own registration would). */
    public synchronized void addCamera(String devId, String number) {
        devices.put(devId, number);
    }

    /**
     * boundCamera type=0: "0" bound (also when it already is, to this account); "1" not
     * registered; "-2" wrong or out-of-time code; "1002" a camera the platform does not know;
     * "1003" bound to another account.
     */
    public synchronized String bindCamera(String number, String code, String devId, String plan) {
        Account account = accounts.get(number);
        if (account == null) {
            return "1";
        }
        if (checkCode(number, code) != 0) {
            return "-2";
        }
        if (isEmpty(devId) || !devices.containsKey(devId)) {
            return "1002";
        }
        String owner = owners.get(devId);
        if (owner != null && !owner.equals(number)) {
            return "1003";
        }
        owners.put(devId, number);
        account.cameras.put(devId, devices.get(devId));
        if (!isEmpty(plan)) {
            account.plan = plan;
        }
        return "0";
    }

    /** boundCamera type=1: "0" unbound; "1" not registered or not this account's camera; "-2" wrong code. */
    public synchronized String unbindCamera(String number, String code, String devId) {
        Account account = accounts.get(number);
        if (account == null || !account.cameras.containsKey(devId)) {
            return "1";
        }
        if (checkCode(number, code) != 0) {
            return "-2";
        }
        account.cameras.remove(devId);
        owners.remove(devId);
        cameraPasswords.remove(devId);
        return "0";
    }

    /** The cameras bound to the account: devId -> the camera's number, in binding order. */
    public synchronized Map<String, String> camerasOf(String number) {
        Account account = accounts.get(number);
        return account == null ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<>(account.cameras);
    }

    /**
     * The account's cameras as the DM parameter ./HuaweiExt/OpenApi/DevCfgParam carries them (read
     * by parser/CameraListHandler); "<CameraList></CameraList>" when there are none.
     */
    public synchronized String cameraListXml(String number) {
        StringBuilder xml = new StringBuilder("<CameraList>");
        for (Map.Entry<String, String> camera : camerasOf(number).entrySet()) {
            xml.append("<Camera><devId>").append(escape(camera.getKey())).append("</devId><msisdn>")
                    .append(escape(camera.getValue())).append("</msisdn></Camera>");
        }
        return xml.append("</CameraList>").toString();
    }

    /**
     * One of the account's DM values by its name under ./HuaweiExt/OpenApi/ (e.g. "IPCPwdPeriod"),
     * or null for an unknown account or name.
     */
    public synchronized String dmSetting(String number, String name) {
        Account account = accounts.get(number);
        return account == null ? null : account.dm.get(name);
    }

    /** Sets one of the account's DM values, as the platform's operator would. */
    public synchronized void setDmSetting(String number, String name, String value) {
        Account account = accounts.get(number);
        if (account != null) {
            account.dm.put(name, value);
        }
    }

    /** GetIpcMealList: the plans as {ProdID, ProdDes, StoreDay}. */
    public synchronized List<String[]> plans() {
        return new ArrayList<>(plans);
    }

    /** ResetCampsw: keeps the camera's new password, after the account's password is checked. */
    public synchronized boolean keepCameraPassword(String number, String password, String devId,
            String cameraPassword) {
        if (!checkPassword(number, password) || isEmpty(devId)) {
            return false;
        }
        cameraPasswords.put(devId, cameraPassword);
        return true;
    }

    /** The camera's password as last kept, or null. */
    public synchronized String cameraPassword(String devId) {
        return cameraPasswords.get(devId);
    }

    /** ResetCloudpsw: keeps the password the cloud storage takes for the account, after checking it. */
    public synchronized boolean keepCloudPassword(String number, String password) {
        if (!checkPassword(number, password)) {
            return false;
        }
        accounts.get(number).cloudPassword = password;
        return true;
    }

    /** The account's cloud-storage password as last kept, or null. */
    public synchronized String cloudPassword(String number) {
        Account account = accounts.get(number);
        return account == null ? null : account.cloudPassword;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
