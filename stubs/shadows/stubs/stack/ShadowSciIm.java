/* Stand-in for the native RCS stack's side of SciIm's one-to-one send methods (texts and locations), as a Robolectric shadow named in robolectric.properties; the real stack is a JNI library that cannot be had here, so it takes each send (0) and reports it through SciImCb, sent when the recipient is a number and failed when it is empty or is not one. */
package stubs.stack;

import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The parameters are named as the SDK passes them (NodeSciAdapter), not as SciIm declares them. */
@Implements(value = SciIm.class, isInAndroidSdk = false)
public class ShadowSciIm {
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

    private static int send(long msgId, String to, String globalMsgId) {
        SciImCb.imCbMsgSendResult(msgId, globalMsgId,
                SciCfg.isNumberUri(to) ? SciIm.STATUS_SEND_OK : SciIm.STATUS_SEND_FAILED);
        return 0;
    }
}
