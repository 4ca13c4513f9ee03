package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciImCb;
import com.talromex.mway.ipc.model.CommandMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginApi.init(context, "1.2.88.21-02230000");
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MessagingApi.init(context));
    }

    @Test
    public void aCommandToACameraIsStoredAsSent() {
        CommandMessage command = new CommandMessage(3, 0, "p1", null, null, null, null, null, null,
                null, null);
        command.sendTextTo("13800001111");
        shadowOf(Looper.getMainLooper()).idle();

        Message stored = MessageStore.getInstance().getMessage(command.getTextMessage().getKeyId(), 1);
        assertEquals(16, stored.getStatus());
        assertEquals("13800001111", stored.getPeer().getNumber());
        assertTrue(((TextMessage) stored).getBody().contains("</ControlMsg>"));
    }

    @Test
    public void aCommandToNoNumberIsStoredAsFailed() throws Exception {
        CommandMessage command = new CommandMessage(3, 0, null, null, null, null, null, null, null, null, null);
        command.sendTextTo("tel:");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(64, MessageStore.getInstance().getMessage(command.getTextMessage().getKeyId(), 1).getStatus());
    }

    @Test
    public void aFileSentToANumberCompletesAndOneToNoNumberFails() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        FileMessage sent = MessagingApi.sendFile("13800001111", file.getPath());
        FileMessage failed = MessagingApi.sendFile("tel:", file.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(16, MessageStore.getInstance().getMessage(sent.getKeyId(), 1).getStatus());
        assertEquals(64, MessageStore.getInstance().getMessage(failed.getKeyId(), 1).getStatus());
    }

    @Test
    public void anIncomingTextIsBroadcastAndCountedUnreadUntilRead() {
        final List<Message> incoming = new ArrayList<Message>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                incoming.add((Message) intent.getSerializableExtra("message"));
            }
        }, new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));

        SciImCb.imCbMsgRecv("tel:13800001111", "cam", "<ControlMsg><CmdType>5</CmdType></ControlMsg>",
                "g1", "2026-12-15T10:00:00.000Z");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, incoming.size());
        Message message = incoming.get(0);
        assertEquals(1, message.getType());
        assertEquals("13800001111", message.getPeer().getNumber());
        assertTrue(((TextMessage) message).getBody().contains("<CmdType>5</CmdType>"));

        long thread = MessageStore.getInstance().getOrCreateThreadId("13800001111");
        assertEquals(1, MessageStore.queryUnreadCountByThreadId(thread));
        message.read();
        assertEquals(0, MessageStore.queryUnreadCountByThreadId(thread));
    }
}
