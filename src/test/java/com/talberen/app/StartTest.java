/*
 * Checks where the splash screen leads. With no stored user it starts the profile screen in
 * add-profile mode and finishes itself. With a stored user it starts the recent-chats screen,
 * which lists a row written straight into WhooshhDB. Robolectric gives each test a fresh
 * application with empty storage, so the first test sees no user even though the second stores
 * one.
 */
package com.talberen.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.controller.ProfileActivity;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;
import com.talberen.app.recentchatuser.model.RecentChatUserModel;
import com.talberen.app.splashscreen.controller.SplashActivity;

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
public class StartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void withoutLoginUserTheProfileScreenOpensInCreateMode() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConstant.ADD_PROFILE, next.getStringExtra(AppConstant.PROFILE_INTENT_KEY));
        // The splash finishes itself, so back from the profile screen does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withLoginUserTheRecentChatsOpenWithTheStoredRows() throws Exception {
        UserModel me = Backend.register("Asha Rao", "5550001");
        Backend.store(RuntimeEnvironment.getApplication(), me, true);
        RecentChatUserModel row = new RecentChatUserModel();
        row.userId = "77";
        row.name = "Ravi Kumar";
        row.mobileNumber = "5550002";
        row.lastMessage = "see you";
        row.lastMessageSenderName = "Ravi Kumar";
        row.lastMessageTime = "2020-01-02 10:00:00";
        row.groupId = "9";
        // The row is written straight to the local database, so the screen can list it without any
        // server conversation.
        new WhooshhDB(RuntimeEnvironment.getApplication()).insertRecentChatUser(row);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RecentChatUserActivity.class.getName(), next.getComponent().getClassName());

        RecentChatUserActivity recent = Robolectric.buildActivity(RecentChatUserActivity.class, next).setup().get();
        RecyclerView list = Backend.laidOut(recent.findViewById(R.id.recycle_view));
        // The count is checked right after setup with no waiting, so the row is shown from the
        // database.
        assertEquals(1, list.getAdapter().getItemCount());
        View cell = list.getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Ravi Kumar:", ((TextView) cell.findViewById(R.id.tv_sender_name)).getText().toString());
        assertEquals("see you", ((TextView) cell.findViewById(R.id.tv_message)).getText().toString());
        // A stored "2020-01-02 10:00:00" is neither today nor yesterday, so it keeps its date and
        // shows the time as "10:00 AM", dropping the seconds.
        assertEquals("2020-01-02 10:00 AM", ((TextView) cell.findViewById(R.id.tv_date)).getText().toString());
    }
}
