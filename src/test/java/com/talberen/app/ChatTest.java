/*
 * Exercises the chat screen end to end against Backend, with two fresh users per test. Messages
 * are seeded with Backend.send, the screen is opened with Backend.openChat, and its RecyclerView
 * gets a layout pass before rows are read. A send is checked in three places: the two Firebase
 * nodes named sender_receiver and receiver_sender, read through children, and the server's
 * history, read through onServer. Other tests cover deleting through the long-press menu, a null
 * adapter entry, the other side's typing bar, and the emoji panel with the back button.
 */
package com.talberen.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.chatscreen.controller.ChatAdapter;
import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.firbase.FirebaseHelper;
import com.talberen.app.firbase.RealTimeMessagesParser;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Static, so it keeps counting across the tests of a run. Each setup takes two numbers, e.g.
     * 5554000 and 5554001, then 5554002 and 5554003, so no test reuses a number an earlier test
     * registered.
     */
    private static int nextNumber = 5554000;
    private UserModel me;
    private UserModel other;

    @Before
    public void twoUsers() throws Exception {
        Backend.start();
        me = Backend.register("Asha Rao", String.valueOf(nextNumber++));
        other = Backend.register("Ravi Kumar", String.valueOf(nextNumber++));
        // Both users are stored in the app, but only me gets true; every test then acts as me and
        // opens the chat with other.
        Backend.store(RuntimeEnvironment.getApplication(), me, true);
        Backend.store(RuntimeEnvironment.getApplication(), other, false);
    }


    /**
     * Rows only become children of the RecyclerView after a layout pass, so every row lookup goes
     * through Backend.laidOut first.
     */
    private static RecyclerView list(ChatActivity chat) {
        return Backend.laidOut(chat.findViewById(R.id.recycle_view));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Posts to /old_message as me for the me–other conversation and returns the Data array; the
     * send and delete tests compare its length with the messages that should remain.
     */
    private JSONArray onServer() throws Exception {
        return Backend.post("/old_message", me, new JSONObject().put("group_id", "-1").put("message_id", "0")
                .put("sender_id", me.userId).put("receiver_id", other.userId).toString()).getJSONArray("Data");
    }

    @Test
    public void theChatShowsBothSidesInOrder() throws Exception {
        Backend.send(me, other, "hello");
        Backend.send(other, me, "hi there");

        // The count passed matches the messages seeded above: two here, and one and zero in the
        // tests below.
        ChatActivity chat = Backend.openChat(other, 2);

        assertEquals("Ravi Kumar", text(chat.getWindow().getDecorView(), R.id.name_text_view));
        RecyclerView list = list(chat);
        // Row order follows send order. Row 0 is my message in the sent-side views and row 1 is
        // the reply in the received-side views, and both times are labelled as today.
        assertEquals("hello", text(list.getChildAt(0), R.id.send_message_text_view));
        assertTrue(text(list.getChildAt(0), R.id.send_text_message_time).startsWith("Today "));
        assertEquals("hi there", text(list.getChildAt(1), R.id.receive_message_text_view));
        assertTrue(text(list.getChildAt(1), R.id.receive_text_message_time).startsWith("Today "));
    }

    @Test
    public void aChatWithOnlyReceivedMessagesShowsThem() throws Exception {
        Backend.send(other, me, "first words");

        ChatActivity chat = Backend.openChat(other, 1);

        assertEquals("first words", text(list(chat).getChildAt(0), R.id.receive_message_text_view));
    }

    @Test
    public void sendGoesToBothFirebaseNodesAndTheServer() throws Exception {
        ChatActivity chat = Backend.openChat(other, 0);
        // As a person would, send once the chat's opening requests are answered and handled.
        Backend.waitFor(() -> ShadowLog.getLogsForTag("GetRecentMessageParser").stream().anyMatch(item -> item.msg.startsWith("responseString")));
        Backend.settle();
        // The listeners are attached before the send. Firebase also reports children that already
        // exist when a listener is added, so the size checks below count every message each node
        // holds, not only new ones.
        List<Object> mine = children(me.userId + "_" + other.userId);
        List<Object> theirs = children(other.userId + "_" + me.userId);
        EditText field = chat.findViewById(R.id.message_edit_text);

        // This first press happens while the field is still empty; the single entry later found in
        // mine shows that it sent nothing.
        chat.findViewById(R.id.send_button).performClick();
        field.setText("good morning");
        chat.findViewById(R.id.send_button).performClick();
        // Waits until both the list row and the receiver-side node have the message before
        // anything is asserted.
        Backend.waitFor(() -> list(chat).getAdapter().getItemCount() == 1 && theirs.size() == 1);

        // After a send, the field is cleared for the next message.
        assertEquals("", field.getText().toString());
        assertEquals("good morning", text(list(chat).getChildAt(0), R.id.send_message_text_view));
        assertEquals(1, mine.size());
        assertEquals("good morning", ((Map<?, ?>) theirs.get(0)).get("message"));
        assertEquals(me.userId, ((Map<?, ?>) theirs.get(0)).get("senderId"));
        // The server keeps the same single message, under message_body.
        JSONArray stored = onServer();
        assertEquals(1, stored.length());
        assertEquals("good morning", stored.getJSONObject(0).getString("message_body"));
    }

    /** The values written under live/messages/{node}, as a listener there hears them. */
    private static List<Object> children(String node) {
        // Filled later by onChildAdded, so the returned list grows as the database reports
        // children; callers read it only after a waitFor.
        List<Object> values = new ArrayList<>();
        FirebaseHelper.sendMessages().child(node).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String previous) {
                values.add(snapshot.getValue());
            }

            // Changes, removals and moves are ignored; only additions are collected.
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        return values;
    }

    @Test
    public void deleteRemovesOwnMessageEverywhere() throws Exception {
        // The id returned for the seeded message lets the test check afterwards that the local
        // database dropped it.
        String id = Backend.send(me, other, "oops").getString("id");
        Backend.send(other, me, "what?");
        ChatActivity chat = Backend.openChat(other, 2);

        // A long press on my own message opens the popup menu; performLongClick returns true only
        // if a listener handled it.
        assertTrue(list(chat).getChildAt(0).findViewById(R.id.send_message_text_view).performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("delete", popup.getMenu().findItem(R.id.delete_message).getTitle().toString());
        // The menu's click listener is invoked directly with the delete item, as a tap on that
        // item would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_message));
        Backend.waitFor(() -> list(chat).getAdapter().getItemCount() == 1);

        assertEquals("what?", text(list(chat).getChildAt(0), R.id.receive_message_text_view));
        // The message is gone everywhere: the list keeps only the reply, WhooshhDB no longer has
        // the id, and the server history drops from two messages to one.
        assertFalse(new WhooshhDB(chat).isMessageExit(id));
        assertEquals(1, onServer().length());
    }

    @Test
    public void aMissingMessageGetsAnEmptyRow() {
        List<MessageModel> messages = new ArrayList<>();
        // A null entry must still produce one laid-out row instead of failing while binding; the
        // adapter gets me as its user id and null as its third argument.
        messages.add(null);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new ChatAdapter(messages, me.userId, null));

        assertEquals(1, Backend.laidOut(list).getChildCount());
    }

    @Test
    public void theOtherSidesTypingShowsInThePreviewBar() throws Exception {
        ChatActivity chat = Backend.openChat(other, 0);
        View bar = chat.findViewById(R.id.real_time_chat_view);
        RealTimeMessagesParser otherDevice = new RealTimeMessagesParser();
        // A second parser plays the other user. It gets the other user's id first and mine second,
        // the reverse of the chat, and runs on OtherDevice so its preferences stay apart from the
        // chat's own.
        otherDevice.getRealTimeMessages(new OtherDevice(chat), other.userId, me.userId);

        ((EditText) chat.findViewById(R.id.message_edit_text)).setText("my own draft");
        // Typing my own draft must leave the bar hidden; the bar shows only what the other device
        // sends.
        Backend.waitFor(() -> true);
        assertEquals(View.GONE, bar.getVisibility());

        // A partial text from the other device makes the bar visible with that text, and an empty
        // text hides the bar again.
        otherDevice.sendRealTimeMessagesToFirbase("are you th");
        Backend.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("are you th", text(bar, R.id.receive_message_text_view));

        otherDevice.sendRealTimeMessagesToFirbase("");
        Backend.waitFor(() -> bar.getVisibility() == View.GONE);
    }

    /** The other user's phone: its own preferences. */
    private static class OtherDevice extends ContextWrapper {
        OtherDevice(Context base) {
            super(base);
        }

        /**
         * Adding a suffix to every preference name gives this wrapper separate files from the
         * app's, so whatever the second parser stores or reads cannot mix with the chat's values.
         */
        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            return super.getSharedPreferences(name + "_other_device", mode);
        }
    }

    @Test
    public void emojiPanelTogglesAndBackOpensRecentChats() throws Exception {
        ChatActivity chat = Backend.openChat(other, 0);
        ImageView emojiButton = chat.findViewById(R.id.imageButton_smiley);
        EditText field = chat.findViewById(R.id.message_edit_text);
        // The button starts with the smiley icon. One press switches it to the keyboard icon and
        // shows the emoji panel, and a second press hides the panel.
        assertEquals(R.drawable.smiley, shadowOf(emojiButton.getDrawable()).getCreatedFromResId());

        emojiButton.performClick();
        assertEquals(R.drawable.ic_action_keyboard, shadowOf(emojiButton.getDrawable()).getCreatedFromResId());
        ArrayList<View> emoji = new ArrayList<>();
        // Emoji are found by their text anywhere in the window; tapping the first match puts
        // exactly that character into the message field.
        chat.getWindow().getDecorView().findViewsWithText(emoji, "\uD83D\uDE00", View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(emoji.get(0));
        assertTrue(emoji.get(0).isShown());
        emoji.get(0).performClick();
        assertEquals("\uD83D\uDE00", field.getText().toString());
        emojiButton.performClick();
        assertFalse(emoji.get(0).isShown());

        // Pressing back in the chat is expected to start the recent chats screen, which
        // Backend.started checks.
        chat.onBackPressed();
        Backend.started(chat, RecentChatUserActivity.class);
    }
}
