/* Stand-in for the native RCS stack's UspMessage (a message to or from a USP module); the real class is a JNI bridge that cannot be had here, so a message keeps its fields (in UspBundle); the portal server is outside, so a request to the portal module is answered through that module's callback as the server not being reached (as the group stand-in answers), and sending to any other module goes nowhere. */
package com.huawei.usp;

import android.os.Handler;
import android.os.Looper;

public class UspMessage extends UspBundle {
    // The portal module (FID_UPORTAL), the report each of its requests gets (login 0, logout 1,
    // password change 3, click-to-dial 6; none for a login cancel), the report's status field and
    // its code for a server that cannot be reached.
    private static final int PORTAL = 71;
    private static final int[][] PORTAL_REPORTS = {{0, 100}, {1, 101}, {3, 102}, {6, 105}};
    private static final int FIELD_STAT_CODE = 1;
    private static final int STAT_CONN_ERROR = 3;

    private final int instanceId;
    private final int moduleId;
    private final int srcResId;
    private final int dstResId;
    private final int msg;

    public UspMessage(int instanceId, int moduleId, int srcResId, int dstResId, int msg) {
        this.instanceId = instanceId;
        this.moduleId = moduleId;
        this.srcResId = srcResId;
        this.dstResId = dstResId;
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }

    public int getDstResId() {
        return dstResId;
    }

    // Accepted (0); a portal request is answered on the main looper, any other message dropped.
    public int send() {
        for (int[] report : PORTAL_REPORTS) {
            if (moduleId == PORTAL && msg == report[0]) {
                final UspMessage answer = new UspMessage(instanceId, moduleId, dstResId, srcResId, report[1]);
                answer.addUint(FIELD_STAT_CODE, STAT_CONN_ERROR);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UspSysCb cb = UspSys.getCallBack(PORTAL);
                        if (cb != null) {
                            cb.onRecvMsg(answer);
                        }
                    }
                });
            }
        }
        return 0;
    }
}
