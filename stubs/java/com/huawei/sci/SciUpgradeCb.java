/* Stand-in for the native RCS stack's SciUpgradeCb (where the stack reports upgrade checks); the real class is called up from JNI, which cannot be had here, so SciUpgrade's stand-in reports through it. */
package com.huawei.sci;

public class SciUpgradeCb {
    public interface Callback {
        void sciUpgradeCbUpgradeCheckNotify(int result);

        void sciUpgradeCbUpgradeNotify(String newVersion, String url, String urlMd5, String url2, String url2Md5,
                int forceUpgrade);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    static Callback getCallback() {
        return callback;
    }
}
