/*
 * Holds the chat app's shared constants and a few static helpers. The nested interfaces group
 * string keys for stored preferences, message kinds, response fields and UI choices. The top-level
 * fields hold result codes, user-facing messages, request paths and intent keys. The helpers
 * derive initials from a name, format timestamps, encode a bitmap as Base64, show toasts and log
 * errors, pick a colour from a resource array, and open a share chooser. None of the helpers keep
 * state between calls, so they can be called in any order.
 */
package com.talberen.app.globel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.talberen.app.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppConstant {

    /**
     * Tag for filter the preference values.
     */
    public interface PREFERENCE_TAG {

        /**
         * Keys under which user and session values are stored as preferences; each value here is
         * the literal key string, so changing one makes values saved under the old key
         * unreachable.
         */
        String REAL_TIME_CHAT_SENDER_ID = "sender";

        String REAL_TIME_CHAT_RECEIVER_ID = "receiver";

        String USER_ID = "userId";

        String USERNAME = "name";

        String MOBILE = "mobile";

        String COUNTRY_CODE = "country_code";

        String STATUS = "status";

        String IMAGE = "image";

        String THUMB_IMAGE = "thumb_image";

        String LAST_SEEN = "last_seen";

        String OS_TYPE = "os_type";

        String DEVICE_TOKEN = "device_token";

        String CODE_SENT = "codeSent";
        String AUTO_DOWNLOAD = "auto_download";
    }

    /**
     * Loaded message instruction type.
     */
    public interface MESSAGES_TYPE {

        /**
         * Values that name a message's kind, such as a text message or an image message.
         */
        String TEXT = "text";

        String IMAGE = "image";

        String AUDIO = "audio";

        String DOCUMENT = "document";

        String contact = "contact";
    }

    /**
     * Tag for filter the response values.
     */
    public interface PARSER_TAG {

        /**
         * Field names read from server responses. STATUS and STATUS_LOWER differ only in the case
         * of their first letter.
         */
        String STATUS_CODE = "status_code";

        String STATUS = "Status";

        String STATUS_LOWER = "status";

        String MESSAGE = "message";

        String DATA = "Data";

        String USERNAME = "name";

        String MOBILE = "mobile";

        String COUNTRY_CODE = "country_code";

        String USER_ID = "userId";

        String USER_STATUS = "status";

        String IS_SCHEDULED = "is_scheduled";

        String IMAGE = "image";

        String IS_IMAGE_CHANGE = "isImageChange";

        String LIST_OF_CONTACTS = "contacts";

        String LIST_OF_FRIENDS = "friends";

        String PHONE_CODE = "phonecode";

        String ISO = "iso";

        String DEVICE_TOKEN = "device_token";

        String OS_TYPE = "os_type";

        String USER_TOKEN = "user_token";

        String THUMB_IMAGE = "thumb_image";

        String ID = "id";

        String LAST_USER_NUMBER = "lastuser_number";

        String LAST_USER_NAME = "lastuser_Name";

        String MESSAGE_BODY = "message_body";

        String CREATED_DATE = "created_date";

        String AUTO_DOWNLOAD = "auto_download";

        String LAST_SEEN = "last_seen_hide";

        String MESSAGE_FROM = "message_from";

        String MESSAGE_TO = "message_to";

        String MESSAGE_TYPE = "message_type";

        String MESSAGE_ID = "message_id";

        String SEEN = "seen";

        String IS_DELETED = "is_deleted";

        String SENDER_NAME = "sendername";

        String SENDER_ID = "sender_id";

        String MULTIMEDIA_PATH = "multimedia_path";

        // Message Update Parser Tag
        String IS_DOWNLOADED = "is_downloaded";

        /**
         * Keys with the Recentuser_ prefix name the fields that describe the other party in a
         * recent-chat entry.
         */
        String RECEIVER_NAME = "Recentuser_Name";

        String RECEIVER_NUMBER = "Recentuser_number";

        String RECEIVER_COUNTRY_CODE = "Recentuser_country_code";

        String RECEIVER_ID_R = "Recentuser_id";

        String RECEIVER_IMAGE = "Recentuser_image";

        String RECEIVER_THUMB_IMAGE = "Recentuser_thumb_image";

        String RECEIVER_LAST_SEEN = "Recentuser_last_seen";

        String RECEIVER_OS_TYPE = "Recentuser_os_type";

        String RECEIVER_DEVICE_TOKEN = "Recentuser_device_token";

        String RECEIVER_USER_TOKEN = "Recentuser_user_token";

        String RECEIVER_STATUS = "Recentuser_status";

        String RECEIVER_CREATED_DATE = "Recentuser_created_date";

        String RECEIVER_MODIFIED_DATE = "Recentuser_modified_date";

        String RECEIVER_SERVER_ID = "Recentuser_serverid";

        String RECEIVER_AUTO_DOWNLOAD = "Recentuser_auto_download";

        String IS_FIRST = "is_first";

        String RECEIVER_ID = "receiver_id";

        String MODIFIED_DATE = "modified_date";

        String GROUP_ID = "group_id";

        String GROUP_NAME = "groupName";

        String SCHEDULED_DATE = "is_scheduled";

        String NOTIFICATION_BODY = "body";

        String NOTIFICATION_PURPOSE = "purpose";

    }

    public interface TAG {

        /**
         * General tags for choices such as the real-time chat side, yes or no, and camera versus
         * gallery.
         */
        String REAL_TIME_SENDER = "sender";

        String REAL_TIME_RECEIVER = "receiver";

        String DEFAULT = "default";

        String CAMERA = "camera";

        String YES = "yes";

        String NO = "no";

        String GALLERY = "gallery";
    }

    public static String BASE_URL = "https://203.0.113.10/chatapp/api";


    /**
     * Constant String.
     */
    public static String DEFAULT_EMPTY = "";

    /**
     * Numeric flags stored as strings, "1" and "0", rather than as ints or booleans.
     */
    public static String DEFAULT_ONE = "1";

    public static String DEFAULT_ZERO = "0";

    public static String PROFILE_INTENT_KEY = "profile_key";

    public static String EDIT_PROFILE = "edit";

    public static String ADD_PROFILE = "add";

    public static String EXTRA_ROOM_NAME = "EXTRA_ROOM_NAME";

    public static String PURPOSE_DELETE_MESSGE = "Delete message";

    public static String PURPOSE_SEND_MESSGE = "Send message";

    public static String OS_TYPE = "A";

    public static boolean DEFAULT_TRUE = true;

    public static boolean DEFAULT_FALSE = false;

    public static String USER_INTENT_KEY = "user_key";

    /**
     * Integer result codes for an operation's outcome; the *_MESSAGE strings below hold the
     * matching user-facing text.
     */
    public static final int SUCCESS = 1;

    public static final int CONNECTION_ERROR = 2;

    public static final int PROCESSING_ERROR = 3;

    public static final int NO_FRIEND_AVAILABLE = 3;

    public static final int COMMING_FROM_REAL_TIME = 100;

    public static final int COMMING_FROM_NORMAL_MESSAGE = 101;

    public static final int User_Not_Registered = 4;


    public static final String CONNECTION_ERROR_MESSAGE = "Connection Error";

    public static final String PROCESSING_ERROR_MESSAGE = "Something Went Wrong!!";

    public static final String SUCCESSFULLY_UPDATED_MESSAGE = "Successfully updated";

    public static final String EDIT_PROFILE_SUCCESSFULLY_UPDATED_MESSAGE = "Profile updated successfully.";

    public static final String NO_CONTACTS_FOUND_MESSAGE = "No contacts found";

    public static final String NO_COUNTRY_CODE_AVAILABLE_MESSAGE = "Country code not available";

    public static final String NO_FRIEND_AVAILABLE_MESSAGE = "No friend available";

    public static String REGISTERATION = "Registration not successful";

    public static String LOGIN_ERROR_MESSAGE = "Please enter username and password";

    public static String OTP_ERROR_MESSAGE = "Please enter otp";

    public static String HEADER_PARM_USER_TOKEN = "user-token";

    public static String HEADER_PARM_USER_ID = "userId";

    public static final String REGISTER_USER_MESSAGE = "Register User.";

    public static final String UNREGISTER_USER_MESSAGE = "Unregister User.";

    public static final String INVITE_MESSAGE = "User is not registered.\nSend an invitation?";

    public static final String CAMERA_MESSAGE = "You can choose image from camera or gallery";

    public static final String NO_RECENT_CHAT_USER_MESSAGE = "No recent chat";

    /**
     * Request paths that start with a slash, while BASE_URL ends without one, so joining them by
     * plain concatenation yields a single separator.
     */
    public static final String ADD_USER_URL = "/AddUser";

    public static final String EDIT_USER_URL = "/Update_profile/UpdateUser";

    public static final String GET_RECENT_MESSAGES_URL = "/recent_user_list";

    public static final String GET_RECENT_CHAT_USER_URL = "/recent_user_list";

    public static final String GET_OLD_MESSAGES_URL = "/old_message";

    public static final String SEND_MESSAGE_URL = "/Send_notification";

    public static final String CHECK_USER_URL = "/check_user_registered";

    public static final String DELETE_MESSAGES_URL = "/delete_message";


    /**
     * Get Initial Name from complete name
     *
     * @return The String Value.
     */
    public static String getInitials(String completeName) {

        // Cleans the name first, which throws if completeName is null because trim is called on
        // it.
        String name = removeSpecialCharsFromString(completeName);

        // Splitting on runs of whitespace means several spaces between words give no empty tokens.
        // The input was trimmed, so there is no empty leading token either.
        String str[] = name.split("\\s+");

        String initials = "";
        int index = 0;
        for (int i = 0; i < str.length; i++) {

            String s = str[i];

            // Skips empty tokens and connective words so they do not count toward the two-letter
            // limit. Example: "John and Smith Doe" gives tokens John, and, Smith, Doe; "and" is
            // skipped, J and S are taken, index reaches 2 and the loop stops, returning "JS". An
            // empty name yields the single token "", which is skipped, so the result is "".
            if (s.isEmpty() || s.equals("&") || (s.trim().toLowerCase().equals("and"))) {

                continue;
            } else {

                initials += s.substring(0, 1);
                index++;
            }

            // Caps the result at two letters; a one-word name gives a single letter.
            if (index >= 2) {
                break;
            }
        }

        return initials.toUpperCase();
    }

    /**
     * Replace All Special Char from String, keeping the spaces between the words
     *
     * @param completeName ; Name
     * @return The String Value.
     */
    private static String removeSpecialCharsFromString(String completeName) {
        // Replaces, rather than deletes, each character that is not an ASCII letter, digit or
        // whitespace with "A". For example "O'Neil" becomes "OANeil", so the token count, and
        // therefore the initials, stay unchanged.
        return completeName.trim().replaceAll("[^a-zA-Z0-9\\s]", "A");
    }

    /**
     * To Get Time From millisecond
     *
     * @param time ; In Long
     * @return The String Value.
     */
    public static String getTime(long time) {
        // Reads the fields in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Fields are not zero-padded, so 09:05:03 comes out as "9:5:3"; the date part is only
        // printed to standard output.
        String date = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        String time1 = calendar.get(Calendar.HOUR_OF_DAY)
                + ":" + calendar.get(Calendar.MINUTE)
                + ":" + calendar.get(Calendar.SECOND);
        System.out.println(date + " " + time1);
        // Only the time-of-day part is returned.
        return time1;
    }

    public static String convertTime(long timeInMilli) {
        // Pattern HH:mm gives a zero-padded 24-hour clock. For example, 0 ms formatted in a UTC
        // default zone gives "00:00".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date d = new Date(timeInMilli);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(d);
    }

    /**
     * Request codes for a storage permission request and for a return from the permission settings
     * screen.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    public static final int REQUEST_PERMISSION_SETTING = 101;


    public static String getBase64Image(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses the bitmap as JPEG at quality 70 out of 100, trading some detail for a
        // smaller payload before encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        // NO_WRAP leaves out the line breaks Base64 would otherwise insert, so the result is a
        // single unbroken string.
        return Base64.
                encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }


    /**
     * Show Toast in Activity
     *
     * @param context ; The Context
     * @param Message ; Toast Message
     */
    public static void showToast(Context context, String Message) {
        // Uses the short duration; context must be valid to show the toast.
        Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Picks one entry at random from the colorCode string array in resources.
     */
    public static String getRandomSubscriptionHexColor(Context context) {
        String[] colorCodes = context.getResources().getStringArray(R.array.colorCode);
        if (colorCodes.length > 0) {
            // Math.random returns a value in [0, 1), so the truncated product is always an index
            // from 0 to length-1. For example, with 5 colours a draw of 0.99 gives 4.95, which
            // becomes index 4.
            return colorCodes[(int) (Math.random() * colorCodes.length)];
        }
        // Fallback colour, used only when the resource array is empty.
        return "#80C783";
    }

    public static void inviteFriend(Context mContext) {
        // Builds a plain-text ACTION_SEND intent with a subject and the app's store link as the
        // body.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=com.talberen.app";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your subject here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // Wraps the intent in a chooser so the user picks the target app each time.
        Intent chooser = Intent.createChooser(sharingIntent, "Share using");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an Activity, such as
        // an application context.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }
}
