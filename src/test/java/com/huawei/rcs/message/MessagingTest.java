/*
 * Covers the messaging layer under Robolectric. Each test starts signed in with MessagingApi
 * initialised. It then sends or receives texts, files, commands and group messages, often by
 * calling the stack's callback classes directly, and checks what MessageStore and the conversation
 * objects hold. Statuses are compared as plain numbers. Sends to a number end at 16, and sends to
 * "tel:" or through the AsFailed calls end at 64. Media sent from a conversation ends at 32. Most
 * tests drain the main looper so queued work runs before the checks.
 */
package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;
import com.talromex.mway.ipc.model.CommandMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private Context context;

    /**
     * Runs before each test. The drain lets the queued login results run, and MessagingApi.init
     * must return 0 before any test body starts.
     */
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

        // The command's text message is looked up by its key id. The second argument, 1, is the
        // value an incoming text reports from getType; the group test reads with 2.
        Message stored = MessageStore.getInstance().getMessage(command.getTextMessage().getKeyId(), 1);
        assertEquals(16, stored.getStatus());
        assertEquals("13800001111", stored.getPeer().getNumber());
        assertTrue(((TextMessage) stored).getBody().contains("</ControlMsg>"));
    }

    @Test
    public void aCommandToNoNumberIsStoredAsFailed() throws Exception {
        CommandMessage command = new CommandMessage(3, 0, null, null, null, null, null, null, null, null, null);
        // "tel:" has nothing after the scheme, and the stored message ends with status 64 instead
        // of 16.
        command.sendTextTo("tel:");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(64, MessageStore.getInstance().getMessage(command.getTextMessage().getKeyId(), 1).getStatus());
    }

    @Test
    public void aFileSentToANumberCompletesAndOneToNoNumberFails() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        FileMessage sent = MessagingApi.sendFile("13800001111", file.getPath());
        // Both sends are queued before a single drain, and each outcome is then checked on its own
        // by key id.
        FileMessage failed = MessagingApi.sendFile("tel:", file.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(16, MessageStore.getInstance().getMessage(sent.getKeyId(), 1).getStatus());
        assertEquals(64, MessageStore.getInstance().getMessage(failed.getKeyId(), 1).getStatus());
    }

    @Test
    public void aTransferThePeerRejectsEndsRejectedAndOneCanceledEndsCanceled() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Messaging messaging = Messaging.getInstance(context);
        FileTransferSession2 rejected = (FileTransferSession2) messaging.transferFile("13800001111", file.getPath(), 0, null, 0, 0);
        FileTransferSession2 canceled = (FileTransferSession2) messaging.transferFile("13800001111", file.getPath(), 0, null, 0, 0);
        // The callbacks are called directly with each session's record id, which moves that
        // session to state 4 or 5 with no peer involved.
        messaging.onFileTransferRejected(rejected.getRecordId());
        messaging.onFileTransferCanceled(canceled.getRecordId());

        assertEquals(4, rejected.getState());
        assertEquals(5, canceled.getState());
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

        // Calling the stack's receive callback directly simulates an incoming text. The message is
        // broadcast as a serializable extra and also stored as unread in the peer's thread.
        SciImCb.imCbMsgRecv("tel:13800001111", "cam", "<ControlMsg><CmdType>5</CmdType></ControlMsg>",
                "g1", "2026-12-15T10:00:00.000Z");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, incoming.size());
        Message message = incoming.get(0);
        assertEquals(1, message.getType());
        assertEquals("13800001111", message.getPeer().getNumber());
        assertTrue(((TextMessage) message).getBody().contains("<CmdType>5</CmdType>"));
        assertEquals("g1", message.getGlobalMsgId()); // the id its display report names

        // The incoming text already stored one unread message for this number's thread, and read()
        // brings the count to zero.
        long thread = MessageStore.getInstance().getOrCreateThreadId("13800001111");
        assertEquals(1, MessageStore.queryUnreadCountByThreadId(thread));
        message.read();
        assertEquals(0, MessageStore.queryUnreadCountByThreadId(thread));
    }

    @Test
    public void anOfferedFileMessageIsAccepted() {
        assertEquals(0, new FileMessageExt(1L, false, new PeerInfo("tel:13800001111"), "g2", "", 25, 1).accept());
    }

    @Test
    public void aMassChatStoresItsMembersNumbers() {
        List<String> members = Arrays.asList("tel:+8613900000041", "tel:+8613900000042");
        MassConversation mass = Messaging.getInstance(context).initiateMassChat(members);
        // The mass conversation's threadId keys the stored member URIs, which come back in the
        // order given.
        assertEquals(members, GroupMessageDb.getMemberUris(mass.threadId));
    }

    @Test
    public void anIncomingGroupMessageIsStoredAsReadWhenRead() {
        MessageStore store = MessageStore.getInstance();
        // addTextGroupMessage returns the new message id. A group message is read back with type 2
        // and starts unread.
        long msgId = store.addTextGroupMessage(1L, "hi all", false, 1, "gg1");
        assertFalse(store.isGroupMessageRead(msgId));
        store.getMessage(msgId, 2).read();
        assertTrue(store.isGroupMessageRead(msgId));
    }

    @Test
    public void textsAndFilesToAndFromTwoNumbersAreListedOneThreadEachReadAndRemoved() throws Exception {
        // Mounts external storage and registers its size stats before any file is sent or received
        // in this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        int before = MessagingApi.getConversationList().size();
        MessagingApi.sendText("13900000021", "to 21");
        MessagingApi.getConversation("13900000022").sendFile(write("note.txt", "to 22"));
        SciImCb.imCbMsgRecv("tel:+8613900000021", "p21", "from 21", "g21", "2026-12-15T10:00:00.000Z");
        // The incoming file's bytes are offered to SciShare under id 22, the same id that the
        // incoming callback passes next.
        SciShare.offer(22L, "from 22".getBytes(StandardCharsets.UTF_8));
        SciShareCb.shareCbIncoming(22L, 1, "tel:+8613900000022", "p22", "back.txt", 7, 0, "g22",
                "2026-12-15T10:00:01.000Z", SciShare.genGlobalTransferId(), null);
        shadowOf(Looper.getMainLooper()).idle();

        List list = MessagingApi.getConversationList();
        // Two new threads are expected, one per number. Each holds one sent and one received
        // message, and only the received one is unread.
        assertEquals(before + 2, list.size());
        for (int i = 0; i < 2; i++) {
            Conversation conversation = (Conversation) list.get(i);
            // Index 0 is the number ending 22, whose incoming file is timestamped a second after
            // the text from 21. The last message's peer carries the +86 form given to the incoming
            // callbacks.
            assertEquals("1390000002" + (2 - i), conversation.getNumber());
            assertEquals(2, conversation.getMessageCount());
            assertEquals(1, conversation.getUnreadMessageCount());
            assertEquals(2, conversation.getAllMessageList().size());
            assertEquals("+861390000002" + (2 - i), conversation.getLastMsg().getPeer().getNumber());
            conversation.read();
            // The list is fetched again, so the unread count is checked on freshly loaded data
            // rather than the earlier objects.
            assertEquals(0, ((Conversation) MessagingApi.getConversationList().get(i)).getUnreadMessageCount());
        }
        ((Conversation) list.get(0)).remove();
        assertEquals(before + 1, MessagingApi.getConversationList().size());
    }

    @Test
    public void eachSendOfAConversationStoresItsKindOfMessageInTheThread() throws Exception {
        MessageConversation conversation = MessagingApi.getConversation("13900000023");
        List<Message> sent = Arrays.<Message>asList(conversation.sendImage(write("a.jpg", "jpeg")),
                conversation.sendVideo(write("a.mp4", "mp4")),
                conversation.sendVcard(write("a.vcf", "BEGIN:VCARD\nFN:Ann\nTEL:13900000024\nEND:VCARD\n")),
                conversation.sendVoice(write("a.amr", "amr"), 3),
                conversation.sendLocation(2.35, 48.85, "0", "Paris"));
        // Each conversation send returns its message with status 32, and the thread lists those
        // messages in send order.
        assertSentAs(32, sent, conversation.getAllMessageList());
    }

    @Test
    public void failedSendsAreStoredAsFailed() throws Exception {
        MessageConversation conversation = MessagingApi.getConversation("13900000025");
        List<Message> sent = Arrays.<Message>asList(conversation.sendTextAsFailed("lost"),
                conversation.sendImageAsFailed(write("b.jpg", "jpeg")),
                conversation.sendLocationAsFailed(2.35, 48.85, "0", "Paris"));
        assertSentAs(64, sent, conversation.getAllMessageList());
    }

    @Test
    public void aSavedDraftReplacesTheLastOneUntilRemoved() {
        MessageConversation conversation = MessagingApi.getConversation("13900000026");
        // Each save returns true, and the second save replaces the first. After removeDraft
        // returns true, getDraft gives null.
        assertTrue(conversation.saveDraft("first"));
        assertTrue(conversation.saveDraft("second"));
        assertEquals("second", conversation.getDraft());
        assertTrue(conversation.removeDraft());
        assertEquals(null, conversation.getDraft());
    }

    @Test
    public void aPlainSmsWithoutServiceCenterIsListed() {
        // The message is inserted with a null service center, then read back through
        // getMessageList with zeros for the last two arguments.
        MessagingApi.insertCustomMsg(context, "13900000031", null, "hi", false, System.currentTimeMillis());
        assertEquals(1, MessagingApi.getMessageList("13900000031", 0, 0).size());
    }

    /**
     * Checks that the thread holds exactly the sent messages, in send order by key id. The status
     * is checked on each object the send returned.
     */
    private static void assertSentAs(int status, List<Message> sent, List stored) {
        assertEquals(sent.size(), stored.size());
        for (int i = 0; i < sent.size(); i++) {
            assertEquals(status, sent.get(i).getStatus());
            assertEquals(sent.get(i).getKeyId(), ((Message) stored.get(i)).getKeyId());
        }
    }

    /**
     * Writes the content as UTF-8 into the app's files directory, replacing any earlier file of
     * that name, and returns the path for the send calls.
     */
    private String write(String name, String content) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
