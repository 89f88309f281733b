/*
 * Unit checks of helpers the screens rely on. They cover initials built from a name,
 * "Today"/"Yesterday" date labels, and user details saved and read back after the in-memory copy
 * is cleared. They also check that deleteMessage reports whether a row was removed, and that
 * MessageModel and UserModel keep their fields through a Parcel.
 */
package com.talberen.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.NewDateConvertion;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void initialsTakeTwoWordsAndSkipAnd() {
        // Three lowercase words give the upper-cased first letters of only the first two.
        assertEquals("RK", AppConstant.getInitials("ravi kumar sharma"));
        // "and" is skipped, so the first and third words supply the letters.
        assertEquals("TJ", AppConstant.getInitials("Tom and Jerry"));
        assertEquals("A", AppConstant.getInitials("Asha"));
        // An empty name gives an empty string rather than failing.
        assertEquals("", AppConstant.getInitials(""));
    }

    @Test
    public void datesNearTodayGetALabel() {
        LocalDate today = LocalDate.now();
        // Joda's LocalDate.toString gives yyyy-MM-dd, and the label keeps its trailing space even
        // with no time part.
        assertEquals("Today ", NewDateConvertion.formateddate(today.toString()));
        assertEquals("Yesterday ", NewDateConvertion.formateddate(today.minusDays(1).toString()));
        // A date two or more days back, here years back, is returned unchanged.
        assertEquals("2019-03-04", NewDateConvertion.formateddate("2019-03-04"));
    }

    @Test
    public void userDetailsComeBackThroughGson() throws Exception {
        JSONObject json = new JSONObject().put("name", "Asha").put("userId", "12").put("mobileNumber", "5550001")
                .put("userToken", "tok");
        PreferenceManager.saveUserDetails(RuntimeEnvironment.getApplication(), json);
        // a new process starts with nothing in memory
        Field inMemory = PreferenceManager.class.getDeclaredField("userModel");
        inMemory.setAccessible(true);
        // Clearing the static cached userModel forces getUserDetails to rebuild the user from
        // stored data instead of returning the cached object.
        inMemory.set(null, null);

        UserModel user = PreferenceManager.getUserDetails(RuntimeEnvironment.getApplication());
        assertEquals("Asha", user.name);
        assertEquals("12", user.userId);
        assertEquals("5550001", user.mobileNumber);
        assertEquals("tok", user.userToken);
    }

    @Test
    public void aDeleteSaysWhetherAStoredMessageWent() {
        WhooshhDB db = new WhooshhDB(RuntimeEnvironment.getApplication());
        MessageModel message = new MessageModel();
        message.id = "77";
        // Only the id is set; the test depends on nothing else in the row.
        db.insertMessage(message);

        // The first delete removes the row and returns true. The repeat finds nothing and returns
        // false.
        assertTrue(db.deleteMessage("77"));
        assertFalse(db.isMessageExit("77"));
        assertFalse(db.deleteMessage("77"));
    }

    @Test
    public void modelsSurviveAParcel() {
        MessageModel message = new MessageModel();
        message.id = "5";
        message.messageBody = "hello";
        message.messageFrom = "1";
        message.messageTo = "2";
        message.messageGroupId = "9";
        message.messageModifiedDate = "2020-01-02 10:00:00";
        message.senderName = "Ravi";

        MessageModel copy = throughAParcel(message, MessageModel.CREATOR);
        assertEquals("5", copy.id);
        assertEquals("hello", copy.messageBody);
        assertEquals("2", copy.messageTo);
        assertEquals("9", copy.messageGroupId);
        assertEquals("2020-01-02 10:00:00", copy.messageModifiedDate);
        assertEquals("Ravi", copy.senderName);

        UserModel user = new UserModel();
        user.name = "Asha";
        user.userId = "12";
        user.status = "busy";
        user.userToken = "tok";

        UserModel userCopy = throughAParcel(user, UserModel.CREATOR);
        assertEquals("Asha", userCopy.name);
        assertEquals("12", userCopy.userId);
        assertEquals("busy", userCopy.status);
        assertEquals("tok", userCopy.userToken);
    }

    private static <T> T throughAParcel(Parcelable model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before createFromParcel
        // reads the fields back in order.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
