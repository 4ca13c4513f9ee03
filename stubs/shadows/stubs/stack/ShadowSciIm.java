/* Stand-in for the native RCS stack's side of SciIm's one-to-one send methods (texts and locations), as a Robolectric shadow named in robolectric.properties; the real stack is a JNI library that cannot be had here, so it takes each send (0) and, after the send has returned, reports it through SciImCb on the main looper, sent when the recipient is a number and failed when it is empty or is not one. */
package stubs.stack;

import android.os.Looper;

import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The parameters are named as the SDK passes them (NodeSciAdapter), not as SciIm declares them. */
@Implements(value = SciIm.class, isInAndroidSdk = false)
public class ShadowSciIm {
    private static final long ROUND_TRIP_MS = 200;

    @Implementation
    protected static int imSendMsgG(long msgId, String to, String text, String globalMsgId, int mode, String convId,
            String contId, String replyToContId, String replyTo, int serviceKind) {
        return send(msgId, to, globalMsgId);
    }

    @Implementation
    protected static int imSendMsgSMS(long msgId, String to, String text, String globalMsgId, int mode, long refNumber,
            long totalNumber, long currentNumber, String convId, String contId, String replyToContId, String replyTo) {
        return send(msgId, to, globalMsgId);
    }

    @Implementation
    protected static int imSendRcsLoc(long msgId, String to, String body, String globalMsgId, String longitude,
            String latitude, String accuracy, String convId, String contId, String replyToContId, String replyTo) {
        return send(msgId, to, globalMsgId);
    }

    @Implementation
    protected static int imSendLocPosG(long msgId, String to, String location, String globalMsgId, int serviceKind) {
        return send(msgId, to, globalMsgId);
    }

    /**
     * The network's answer comes after the send has returned: SciImCb posts it to the main looper,
     * which runs it after a send made there; from another thread, once that thread has ended, or a
     * round trip on for one that goes on.
     */
    private static int send(long msgId, String to, String globalMsgId) {
        int status = SciCfg.isNumberUri(to) ? SciIm.STATUS_SEND_OK : SciIm.STATUS_SEND_FAILED;
        Thread sender = Thread.currentThread();
        if (sender == Looper.getMainLooper().getThread()) {
            SciImCb.imCbMsgSendResult(msgId, globalMsgId, status);
            return 0;
        }
        Thread network = new Thread(() -> {
            try {
                sender.join(ROUND_TRIP_MS);
            } catch (InterruptedException e) {
                return;
            }
            SciImCb.imCbMsgSendResult(msgId, globalMsgId, status);
        }, "ShadowSciIm report");
        network.setDaemon(true);
        network.start();
        return 0;
    }
}
