/*
 * Drives InviteUserActivity over contacts that DeviceRows serves under the contacts authority,
 * with the user's own number saved in preferences. It checks how the list is built and searched,
 * the empty message, and the READ_CONTACTS request flow. It also checks what a tap on a contact
 * does: a registered number opens the chat, an unregistered one offers an invitation dialog, and a
 * failed check leaves the screen as it was with a toast.
 */
package com.talberen.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.ImagePickerDialog;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.invite.controller.InviteUserActivity;
import com.talberen.app.profilescreen.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * The columns each served contact row gives: display name, then number.
     */
    private static final String[] PHONE = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PreferenceManager.saveStringForKey(RuntimeEnvironment.getApplication(), "mobile", "+1 555-5000");
    }

    private static InviteUserActivity open(boolean granted) {
        // The permission is granted before the activity is built, so the screen finds
        // READ_CONTACTS already held; with false, the screen has to request it.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        return Robolectric.buildActivity(InviteUserActivity.class).setup().get();
    }

    private static RecyclerView list(InviteUserActivity invite) throws InterruptedException {
        RecyclerView list = invite.findViewById(R.id.recycle_view);
        // Either an adapter or the visible error text ends the wait, which covers both a filled
        // and an empty contact list; a layout pass then creates the rows.
        Backend.waitFor(() -> list.getAdapter() != null || invite.findViewById(R.id.error_text_view).isShown());
        return Backend.laidOut(list);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAreListedOncePerNumberAndSearched() throws Exception {
        DeviceRows.serve(ContactsContract.AUTHORITY, PHONE, new Object[]{"Ravi Kumar", "5555001"},
                new Object[]{"Ravi Kumar", "5555002"}, new Object[]{"R. Kumar", "5555001"},
                new Object[]{"Me Myself", "15555000"}, new Object[]{"Tom and Jerry", "5555003"});
        InviteUserActivity invite = open(true);
        RecyclerView list = list(invite);

        // Five rows give three entries. The second 5555001 row, under another name, is dropped as
        // a repeat, and the first name is kept. 15555000 is the saved own number +1 555-5000
        // without its punctuation, so it is not offered either.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Ravi Kumar", text(list, 0, R.id.tv_name));
        assertEquals("5555001", text(list, 0, R.id.tv_number));
        // Initials come from the first letters of the first and last words, so Tom and Jerry gives
        // TJ.
        assertEquals("RK", text(list, 0, R.id.tv_initial_name));
        assertEquals("TJ", text(list, 2, R.id.tv_initial_name));

        // Filtering called off the UI thread leaves the shown list at three rows; only the search
        // view's queries below change it.
        Backend.filterOffTheUiThread(list.getAdapter(), "jerry");
        assertEquals(3, list.getAdapter().getItemCount());
        SearchView search = (SearchView) ((Toolbar) invite.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Queries match names regardless of case and also match parts of numbers: jerry finds one
        // name, 5002 finds the 5555002 row, and nobody empties the list so the error text shows.
        search.setQuery("jerry", false);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Tom and Jerry", text(Backend.laidOut(list), 0, R.id.tv_name));
        search.setQuery("5002", false);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1 && text(Backend.laidOut(list), 0, R.id.tv_number).equals("5555002"));
        search.setQuery("nobody", false);
        Backend.waitFor(() -> invite.findViewById(R.id.error_text_view).isShown());
    }

    @Test
    public void withoutContactsTheScreenSaysSo() throws Exception {
        // No rows at all, so the screen shows its no-contacts message instead of a list.
        DeviceRows.serve(ContactsContract.AUTHORITY, PHONE);
        InviteUserActivity invite = open(true);
        list(invite);

        assertEquals("No contacts found", ((TextView) invite.findViewById(R.id.error_text_view)).getText().toString());
    }

    @Test
    public void theListWaitsForThePermission() throws Exception {
        DeviceRows.serve(ContactsContract.AUTHORITY, PHONE, new Object[]{"Ravi Kumar", "5555001"});
        InviteUserActivity invite = open(false);
        // Without the permission, the screen asks for READ_CONTACTS and sets no adapter yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(invite).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        assertNull(((RecyclerView) invite.findViewById(R.id.recycle_view)).getAdapter());
        invite.onRequestPermissionsResult(InviteUserActivity.REQUEST_READ_CONTACTS,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the same request object is still the last one, so the screen does not
        // ask again on its own.
        assertSame(asked, shadowOf(invite).getLastRequestedPermission());
        // Once the system says a rationale should be shown, a newly opened screen asks again and
        // shows a toast explaining why contacts are needed.
        shadowOf(invite.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(open(false)).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Contacts are needed to invite your friends", ShadowToast.getTextOfLatestToast());

        // Granting the permission and passing the result to the first screen loads its single
        // contact.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(InviteUserActivity.REQUEST_READ_CONTACTS,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, list(invite).getAdapter().getItemCount());
    }

    @Test
    public void aRegisteredNumberOpensTheChat() throws Exception {
        UserModel friend = Backend.register("Ravi Kumar", "15555101");
        // The contact holds the number as +1 555-5101, while the user registered 15555101. The tap
        // still finds the user, so the two match once formatting is set aside, and the chat intent
        // carries the registered user's id.
        DeviceRows.serve(ContactsContract.AUTHORITY, PHONE, new Object[]{"Ravi Kumar", "+1 555-5101"});
        InviteUserActivity invite = open(true);

        list(invite).getChildAt(0).performClick();

        Intent chat = Backend.started(invite, ChatActivity.class);
        assertEquals(friend.userId, chat.getStringExtra(AppConstant.USER_INTENT_KEY));
    }

    /**
     * Taps the first contact, waits for the invitation dialog to be added as a fragment, and
     * checks its message before returning it.
     */
    private static ImagePickerDialog askToInvite(InviteUserActivity invite) throws Exception {
        list(invite).getChildAt(0).performClick();
        Backend.waitFor(() -> invite.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ImagePickerDialog));
        ImagePickerDialog dialog = (ImagePickerDialog) invite.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImagePickerDialog).findFirst().get();
        assertEquals(AppConstant.INVITE_MESSAGE, ((TextView) dialog.getView().findViewById(R.id.messages_text_view)).getText().toString());
        return dialog;
    }

    @Test
    public void anUnregisteredNumberOffersAnInvitation() throws Exception {
        DeviceRows.serve(ContactsContract.AUTHORITY, PHONE, new Object[]{"New Person", "5555199"});
        InviteUserActivity invite = open(true);

        // The second action starts nothing. The first action opens a share chooser whose inner
        // intent carries the app's store link as its text.
        askToInvite(invite).getView().findViewById(R.id.second_action_text_view).performClick();
        assertNull(shadowOf(invite).getNextStartedActivity());

        askToInvite(invite).getView().findViewById(R.id.first_action_text_view).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.talberen.app", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFailedCheckSaysConnectionError() throws Exception {
        DeviceRows.serve(ContactsContract.AUTHORITY, PHONE, new Object[]{"Ravi Kumar", "5555001"});
        InviteUserActivity invite = open(true);
        // The URL is changed after the list has loaded, so only the check made by the tap fails.
        // The screen stays open with the list shown and reports the error in a toast.
        AppConstant.BASE_URL = "http://127.0.0.1:1";

        list(invite).getChildAt(0).performClick();
        Backend.waitFor(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
        assertTrue(list(invite).isShown());
    }
}
