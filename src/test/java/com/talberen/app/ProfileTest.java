/*
 * Runs ProfileActivity in its add and edit modes against Backend and checks the results both on
 * the server, through /check_user_registered, and in WhooshhDB. Creating a profile, or editing
 * without a stored user, registers the form and opens recent chats. An empty name stops the
 * submit, and editing from the recent chats menu updates both the server and the local login user.
 * The three user parsers are also checked to report a reply that lacks Data as PROCESSING_ERROR.
 */
package com.talberen.app;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.invite.model.CheckUserParser;
import com.talberen.app.profilescreen.controller.ProfileActivity;
import com.talberen.app.profilescreen.model.AddUserParser;
import com.talberen.app.profilescreen.model.EditUserParser;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    private static ProfileActivity createScreen() {
        // Opens the screen in add mode, through the PROFILE_INTENT_KEY extra.
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(AppConstant.PROFILE_INTENT_KEY, AppConstant.ADD_PROFILE)).setup().get();
    }

    @Test
    public void createRegistersTheUserAndOpensRecentChats() throws Exception {
        ProfileActivity profile = createScreen();
        ((EditText) profile.findViewById(R.id.name_edit_text)).setText("Meera Iyer");
        ((EditText) profile.findViewById(R.id.number_edit_text)).setText("5552001");
        profile.findViewById(R.id.submit_text_view).performClick();

        WhooshhDB db = new WhooshhDB(profile);
        // The recent chats screen must have been started. The server's record for the number then
        // carries the entered name, and the stored login user has the server's userId and
        // user_token.
        Backend.started(profile, RecentChatUserActivity.class);
        JSONObject onServer = Backend.post("/check_user_registered", null, "{\"mobile\":\"5552001\"}").getJSONObject("Data");
        assertEquals("Meera Iyer", onServer.getString("name"));
        UserModel login = db.getLoginUser();
        assertEquals(onServer.getString("userId"), login.userId);
        assertEquals(onServer.getString("user_token"), login.userToken);
    }

    @Test
    public void anEmptyNameIsRequiredAndNothingIsSent() throws Exception {
        ProfileActivity profile = createScreen();
        ((EditText) profile.findViewById(R.id.number_edit_text)).setText("5552002");
        profile.findViewById(R.id.submit_text_view).performClick();
        // Nothing here is awaited, so a short sleep and an idle of the main looper give any reply
        // time to be handled before the checks.
        Thread.sleep(300);
        shadowOf(profile.getMainLooper()).idle();

        assertEquals("Name is required", ((EditText) profile.findViewById(R.id.name_edit_text)).getError().toString());
        // Status 201 for the number shows that no user was registered.
        assertEquals(201, Backend.post("/check_user_registered", null, "{\"mobile\":\"5552002\"}").getInt("Status"));
        // None of the started intents may be for recent chats.
        for (Intent next; (next = shadowOf(profile).getNextStartedActivity()) != null; ) {
            assertNotEquals(RecentChatUserActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void editWithNoStoredUserRegistersTheForm() throws Exception {
        // Edit mode with no stored login user still registers what the form holds and stores it as
        // the login user.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(AppConstant.PROFILE_INTENT_KEY, AppConstant.EDIT_PROFILE)).setup().get();
        ((EditText) profile.findViewById(R.id.name_edit_text)).setText("Nila Sen");
        ((EditText) profile.findViewById(R.id.number_edit_text)).setText("5552004");
        profile.findViewById(R.id.submit_text_view).performClick();

        Backend.started(profile, RecentChatUserActivity.class);
        assertEquals("Nila Sen", new WhooshhDB(profile).getLoginUser().name);
    }

    @Test
    public void unreadableRepliesReachTheListenersAsProcessingErrors() throws Exception {
        // A reply with Status 200 but no Data. All three parsers use this base URL, and each must
        // report PROCESSING_ERROR to its listener.
        AppConstant.BASE_URL = Backend.replying("{\"Status\":200}");
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> results = new ArrayList<>();
        CheckUserParser check = new CheckUserParser(context);
        check.setListener((result, userID) -> results.add(result));
        check.checkUserWith("5552005", false);
        AddUserParser add = new AddUserParser(context);
        add.setListener(results::add);
        add.addUserWith("Nila Sen", "", "false", "false");
        EditUserParser edit = new EditUserParser(context);
        edit.setListener(results::add);
        edit.editUserWith("Nila Sen", "", "false", "false", "token", "1", false);

        // The three codes are equal, so the comparison does not depend on which parser answers
        // first.
        Backend.waitFor(() -> results.size() == 3);
        assertEquals(Arrays.asList(AppConstant.PROCESSING_ERROR, AppConstant.PROCESSING_ERROR, AppConstant.PROCESSING_ERROR), results);
    }

    @Test
    public void editFromTheMenuUpdatesServerAndDatabase() throws Exception {
        UserModel me = Backend.register("Kiran Das", "5552003");
        Backend.store(RuntimeEnvironment.getApplication(), me, true);
        RecentChatUserActivity recent = Robolectric.buildActivity(RecentChatUserActivity.class).setup().get();
        shadowOf(recent).clickMenuItem(R.id.edit_profile);
        // The edit menu item starts ProfileActivity; the intent it started is used to build that
        // screen, which then shows the stored name.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Backend.started(recent, ProfileActivity.class)).setup().get();
        EditText name = profile.findViewById(R.id.name_edit_text);
        assertEquals("Kiran Das", name.getText().toString());

        name.setText("Kiran D.");
        profile.findViewById(R.id.submit_text_view).performClick();
        // The screen finishing after the submit means the update was accepted; the toast, the
        // local login user and the server record all carry the new name.
        Backend.waitFor(profile::isFinishing);

        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Kiran D.", new WhooshhDB(profile).getLoginUser().name);
        assertEquals("Kiran D.", Backend.post("/check_user_registered", null, "{\"mobile\":\"5552003\"}").getJSONObject("Data").getString("name"));
    }
}
