/*
 * Checks the recent-chats screen against a running backend. A conversation created on the server
 * must appear as one row with the other user's name, the last sender and message, and a "Today"
 * date; tapping the row opens that chat. The same row must still be listed when the server is
 * unreachable. A user without conversations must see the empty-state text. The backend is started
 * once for both tests, and each uses its own fixed numbers so their users do not collide.
 */
package com.talberen.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentChatTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void conversationsFromTheServerAreListedAndOpenTheChat() throws Exception {
        UserModel me = Backend.register("Asha Rao", "5553001");
        UserModel other = Backend.register("Ravi Kumar", "5553002");
        // Messages go both ways, but they belong to one conversation, so one row is expected,
        // showing the later reply.
        Backend.send(me, other, "hello");
        Backend.send(other, me, "hi there");
        Backend.store(RuntimeEnvironment.getApplication(), me, true);

        RecentChatUserActivity recent = Robolectric.buildActivity(RecentChatUserActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.recycle_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A filter with a query that matches no row, applied off the UI thread, leaves the shown
        // count at 1 here.
        Backend.filterOffTheUiThread(list.getAdapter(), "nobody");
        assertEquals(1, list.getAdapter().getItemCount());
        View row = Backend.laidOut(list).getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Ravi Kumar:", ((TextView) row.findViewById(R.id.tv_sender_name)).getText().toString());
        assertEquals("hi there", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // The message was just sent, so its date gets the "Today " label followed by the time.
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().startsWith("Today "));

        row.performClick();
        // The click starts a chat intent whose user extra is the other user's id, and the chat
        // built from it shows that name.
        Intent chat = shadowOf(recent).getNextStartedActivity();
        assertEquals(other.userId, chat.getStringExtra(AppConstant.USER_INTENT_KEY));
        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("Ravi Kumar", ((TextView) chatActivity.findViewById(R.id.name_text_view)).getText().toString());

        // the stored conversation shows while the server cannot be reached
        AppConstant.BASE_URL = "http://127.0.0.1:1";
        // Port 1 on the loopback address refuses connections, so the one row listed right after
        // setup must come from local storage.
        RecentChatUserActivity offline = Robolectric.buildActivity(RecentChatUserActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) offline.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void withoutConversationsTheScreenSaysSo() throws Exception {
        Backend.store(RuntimeEnvironment.getApplication(), Backend.register("Lone User", "5553003"), true);

        RecentChatUserActivity recent = Robolectric.buildActivity(RecentChatUserActivity.class).setup().get();

        TextView welcome = recent.findViewById(R.id.welcome_text_view);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // With no conversations, the welcome view is made visible with this fixed text.
        assertEquals("No recent chat", welcome.getText().toString());
    }
}
