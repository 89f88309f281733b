/*
 * Exercises the app's push handling under Robolectric. Each test registers users and sends
 * messages through Backend, then hands the resulting record to MyFirebaseMessagingService as a
 * data message. It then checks the open chat list, the recent-chats row, the WhooshhDB store and
 * the posted notification. The push helper runs the service off the main thread, so list changes
 * reach the views only after Backend.waitFor or Backend.settle; several tests therefore assert the
 * old count first.
 */
package com.talberen.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.firbase.MyFirebaseMessagingService;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Feeds Backend.register a new value on each use, so no two registrations in a run share one.
     * It is static so it is not reset when JUnit creates a new instance for each test.
     */
    private static int nextNumber = 5557000;
    private UserModel me;
    private UserModel other;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // The backend is restarted before every test, so users are registered against it only
        // after this call.
        Backend.start();
        me = Backend.register("Asha Rao", String.valueOf(nextNumber++));
        other = Backend.register("Ravi Kumar", String.valueOf(nextNumber++));
        // Both users are stored on the device, the first with a true flag and the second with
        // false; store takes the models returned by register, so it must come after it.
        Backend.store(RuntimeEnvironment.getApplication(), me, true);
        Backend.store(RuntimeEnvironment.getApplication(), other, false);
        // setupService creates the service and runs its onCreate, so tests call onMessageReceived
        // and onNewToken on a ready instance.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** FCM's part: hands the service a data message as the backend sends it, on its own thread. */
    private void push(String purpose, JSONObject record) throws InterruptedException {
        // Keys "purpose" and "body" carry the push type and the message record serialized as JSON
        // text.
        Bundle data = new Bundle();
        data.putString("purpose", purpose);
        data.putString("body", record.toString());
        // A separate thread mimics delivery off the main thread, so any view update the service
        // makes must be posted to the UI thread.
        Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        fcm.start();
        // join makes the service call finish before push returns, but work it posted to the UI
        // thread is still pending.
        fcm.join();
    }

    private JSONObject deleted(JSONObject record) throws Exception {
        // The delete is posted as the record's author, with the signed-in user as the only
        // receiver. The reply's Data object is what the tests push as the delete payload.
        return Backend.post("/delete_message", other, new JSONObject().put("group_id", record.getString("group_id"))
                .put("message_id", record.getString("id")).put("sender_id", other.userId)
                .put("receiver_id", new org.json.JSONArray().put(me.userId)).toString()).getJSONObject("Data");
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted. After two pushes this also shows that the newer
        // notification replaced the older one rather than sitting beside it.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String text(Notification notification) {
        // A notification without EXTRA_TEXT gives null here, and toString then throws, failing the
        // test.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }


    private static RecyclerView list(ChatActivity chat) {
        // Children are read with getChildAt only after passing through Backend.laidOut.
        return Backend.laidOut(chat.findViewById(R.id.recycle_view));
    }

    @Test
    public void aMessageFromTheOpenChatIsAppendedAndStored() throws Exception {
        // An earlier message gives the pair a conversation, so the chat opens with one item.
        Backend.send(me, other, "hello");
        ChatActivity chat = Backend.openChat(other, 1);
        JSONObject record = Backend.send(other, me, "ping");

        push(AppConstant.PURPOSE_SEND_MESSGE, record);
        // the list changes only once the UI thread runs
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        // Right after the push the list still held only "hello"; this waits for the UI thread to
        // append "ping".
        Backend.waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        // Pushing the same record again must not add a second row; the count stays 2 after
        // settling.
        push(AppConstant.PURPOSE_SEND_MESSGE, record);
        Backend.settle();

        assertEquals(2, list(chat).getAdapter().getItemCount());
        // The newest item is at position 1 and, coming from the other user, fills the
        // received-message view.
        assertEquals("ping", ((TextView) list(chat).getChildAt(1).findViewById(R.id.receive_message_text_view)).getText().toString());
        assertTrue(new WhooshhDB(chat).isMessageExit(record.getString("id")));
    }

    @Test
    public void withRecentChatsOpenTheRowShowsItAndANotificationIsPosted() throws Exception {
        Backend.send(me, other, "hello");
        RecentChatUserActivity recent = Robolectric.buildActivity(RecentChatUserActivity.class).setup().get();
        RecyclerView rows = recent.findViewById(R.id.recycle_view);
        // The row for the earlier conversation must appear before the new message is pushed, so
        // the test sees it change.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        JSONObject record = Backend.send(other, me, "new news");

        push(AppConstant.PURPOSE_SEND_MESSGE, record);
        // Row 0's last-message text switches to the pushed body once the UI thread runs.
        Backend.waitFor(() -> "new news".equals(((TextView) Backend.laidOut(rows).getChildAt(0).findViewById(R.id.tv_message)).getText().toString()));

        assertTrue(new WhooshhDB(recent).isMessageExit(record.getString("id")));
        // The notification text is the sender's name, a colon and a space, then the message body.
        assertEquals("Ravi Kumar: new news", text(notification()));
    }

    @Test
    public void withNoScreenOpenItIsStoredAndTheNotificationOpensTheChat() throws Exception {
        JSONObject record = Backend.send(other, me, "are you there?");

        push(AppConstant.PURPOSE_SEND_MESSGE, record);

        // With no activity open, the service itself is the context, and the message must still
        // reach the local store.
        assertTrue(new WhooshhDB(service).isMessageExit(record.getString("id")));
        Notification notification = notification();
        assertEquals("Ravi Kumar: are you there?", text(notification));
        // getSavedIntent exposes the Intent inside the notification's PendingIntent, so its target
        // and extras can be checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other.userId, open.getStringExtra(AppConstant.USER_INTENT_KEY));
    }

    @Test
    public void eachNotificationOpensTheChatOfItsSender() throws Exception {
        UserModel third = Backend.register("Meena Das", String.valueOf(nextNumber++));
        UserModel fourth = Backend.register("John Roy", String.valueOf(nextNumber++));
        // A chat with a different user is open, so messages from the two new senders go to
        // notifications instead of that list.
        Backend.openChat(other, 0);

        push(AppConstant.PURPOSE_SEND_MESSGE, Backend.send(third, me, "hello from Meena"));
        // Each check runs right after its own push, so the second shows the replacing notification
        // carries the newer sender's id.
        assertEquals(third.userId, shadowOf(notification().contentIntent).getSavedIntent().getStringExtra(AppConstant.USER_INTENT_KEY));
        push(AppConstant.PURPOSE_SEND_MESSGE, Backend.send(fourth, me, "and from John"));
        assertEquals(fourth.userId, shadowOf(notification().contentIntent).getSavedIntent().getStringExtra(AppConstant.USER_INTENT_KEY));
    }

    @Test
    public void aChatOpenedFromTheNotificationStopsAskingForOldMessages() throws Exception {
        Backend.send(me, other, "hello");
        JSONObject pushed = Backend.send(other, me, "hi Asha");
        push(AppConstant.PURPOSE_SEND_MESSGE, pushed);

        // The chat is built from the notification's own intent, as tapping it would start it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
        Backend.waitFor(() -> list(chat).getAdapter().getItemCount() == 2);
        Backend.settle();
        // Requests are counted after the list shows both messages and the UI has settled. The
        // second settle must add none.
        int asked = oldMessageRequests();
        Backend.settle();

        assertEquals(asked, oldMessageRequests());
        String first = ShadowLog.getLogsForTag("GetOldMessageParser").stream().filter(item -> item.msg.startsWith("jsonString")).findFirst().get().msg;
        // The first logged request text, after the "jsonString " prefix, is JSON whose message_id
        // is the pushed message's id.
        assertEquals(pushed.getString("id"), new JSONObject(first.substring("jsonString ".length())).getString("message_id"));
        ArrayList<View> shown = new ArrayList<>();
        list(chat).findViewsWithText(shown, "hello", View.FIND_VIEWS_WITH_TEXT);
        list(chat).findViewsWithText(shown, "hi Asha", View.FIND_VIEWS_WITH_TEXT);
        // Each text is found exactly once, so the pushed message is not shown twice.
        assertEquals(2, shown.size());
    }

    /**
     * Counts the "GetOldMessageParser" log entries that start with "jsonString", one per request
     * for old messages.
     */
    private static int oldMessageRequests() {
        int asked = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetOldMessageParser")) {
            asked += item.msg.startsWith("jsonString") ? 1 : 0;
        }
        return asked;
    }

    @Test
    public void aDeletedMessageLeavesTheOpenChat() throws Exception {
        Backend.send(me, other, "hello");
        JSONObject record = Backend.send(other, me, "wrong chat");
        ChatActivity chat = Backend.openChat(other, 2);

        push(AppConstant.PURPOSE_DELETE_MESSGE, deleted(record));
        // Just after the delete push, both messages are still listed until the UI thread runs.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        Backend.waitFor(() -> list(chat).getAdapter().getItemCount() == 1);

        // Only the signed-in user's own "hello" remains, at position 0 in the sent-message view.
        assertEquals("hello", ((TextView) list(chat).getChildAt(0).findViewById(R.id.send_message_text_view)).getText().toString());
        assertFalse(new WhooshhDB(chat).isMessageExit(record.getString("id")));
    }

    @Test
    public void withNoScreenOpenADeletedMessageLeavesTheDatabase() throws Exception {
        JSONObject record = Backend.send(other, me, "typo");
        push(AppConstant.PURPOSE_SEND_MESSGE, record);
        assertTrue(new WhooshhDB(service).isMessageExit(record.getString("id")));

        // The delete payload is the reply from deleted, not the original record.
        push(AppConstant.PURPOSE_DELETE_MESSGE, deleted(record));

        assertFalse(new WhooshhDB(service).isMessageExit(record.getString("id")));
    }

    @Test
    public void aNewTokenResetsOnlyTheSameStoredToken() {
        PreferenceManager.saveStringForKey(service, "device_token", "abc");
        // A token different from the stored one leaves the stored value unchanged.
        service.onNewToken("xyz");
        assertEquals("abc", PreferenceManager.getStringForKey(service, "device_token", "default"));

        service.onNewToken("abc");
        // The fallback here is "x", not "default", so an absent key cannot pass for the expected
        // "default".
        assertEquals("default", PreferenceManager.getStringForKey(service, "device_token", "x"));
    }
}
