/*
 * Keeps the app's local SQLite store of user profiles, chat messages and a recent-chat list, and
 * converts rows to and from UserModel, MessageModel and RecentChatUserModel objects. The helper
 * creates the three tables the first time the file is opened, and it drops and rebuilds all of
 * them whenever the schema version rises. Each public method opens its own database handle, runs
 * its query or write with values bound to ? placeholders where it filters, closes the cursor and
 * the handle, and turns an SQLiteException into false, null, a list holding what was read, or the
 * "-1" marker. Every column except the autoincrement id is TEXT, so flags, dates and counts are
 * stored and compared as strings. updateRecentChatUserWithMessage is the one method that chains
 * others: it reads a recent-chat row by group id, then rewrites that row with the message's
 * details.
 */
package com.talberen.app.globel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.model.RecentChatUserModel;

import java.util.ArrayList;

/**
 * Because it extends SQLiteOpenHelper, the framework calls onCreate when the file has no schema
 * yet and calls onUpgrade when the installed file's version is lower than DATABASE_VERSION; the
 * only direct call between these two hooks is onUpgrade calling onCreate.
 */
public class WhooshhDB extends SQLiteOpenHelper {

    /**
     * Passed to the superclass and kept so the three recent-chat readers can hand it to
     * AppConstant.getRandomSubscriptionHexColor for each row they map.
     */
    private Context context;
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that already hold
     * version 1, and onUpgrade drops every table, so all stored users, messages and recent chats
     * are erased rather than migrated.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the file in the app's private database directory; changing it makes the helper
     * create and use a new, empty file, and the old file is left where it was.
     */
    public static final String DATABASE_NAME = "Contact.db";
    /**
     * Shared name of the INTEGER PRIMARY KEY AUTOINCREMENT column in all three tables; the readers
     * copy it into each model's Lid field as a string, and the update methods for messages and
     * recent chats write Lid back into it.
     */
    public static final String ID = "id";


    /**
     * The users table name and its column names. CREATE_USER_TABLE, the user queries and the
     * ContentValues built in insertUSER and updateUser all refer to these constants, so renaming a
     * column means changing only its constant, plus a version bump to rebuild existing files.
     */
    public static final String USER_TABLE_NAME = "users";
    public static final String USER_NAME = "name";
    public static final String USER_ID = "userId";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_COUNTRY_CODE = "country_code";
    public static final String USER_IMAGE = "image";
    public static final String USER_THUMB_IMAGE = "thumb_image";
    public static final String USER_OFFLINE_PATH = "offline_path";
    public static final String USER_DEVICE_TOKEN = "device_token";
    public static final String USER_LAST_SEEN_HIDE = "last_seen_hide";
    public static final String USER_AUTO_DOWNLOAD = "auto_download";
    public static final String USER_OS_TYPE = "os_type";
    /**
     * Filled from UserModel.id, while the local autoincrement key is read back into UserModel.Lid;
     * the two identifiers are kept in separate columns and never compared with each other.
     */
    public static final String USER_SERVER_ID = "serverUserId";
    public static final String USER_TOKEN = "serverUserToken";
    /**
     * Holds the text "true" or "false" derived from isLoginUser; GET_LOGIN_USER compares this
     * column to the exact text "true", so a row carrying any other spelling is not returned as the
     * login user.
     */
    public static final String USER_CURRENT_USER = "currentUser";
    public static final String USER_CREATED_DATE = "created_date";
    public static final String USER_MODIFIED_DATE = "modified_date";
    public static final String USER_STATUS = "status";

    /**
     * Users DDL; every column except id is TEXT, so SQLite's text affinity stores any number put
     * into these columns in its text form. onCreate is the only method that executes it.
     */
    String CREATE_USER_TABLE = "CREATE TABLE " + USER_TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_NAME + " TEXT,"
            + USER_ID + " TEXT,"
            + USER_MOBILE + " TEXT,"
            + USER_COUNTRY_CODE + " TEXT,"
            + USER_IMAGE + " TEXT,"
            + USER_THUMB_IMAGE + " TEXT,"
            + USER_OFFLINE_PATH + " TEXT,"
            + USER_DEVICE_TOKEN + " TEXT,"
            + USER_LAST_SEEN_HIDE + " TEXT,"
            + USER_AUTO_DOWNLOAD + " TEXT,"
            + USER_SERVER_ID + " TEXT,"
            + USER_TOKEN + " TEXT,"
            + USER_CURRENT_USER + " TEXT,"
            + USER_OS_TYPE + " TEXT,"
            + USER_CREATED_DATE + " TEXT,"
            + USER_MODIFIED_DATE + " TEXT,"
            + USER_STATUS + " TEXT"
            + ")";


    /**
     * The messages table name and its column names. MESSAGE_ID holds the server-side message id,
     * which is the match key for the lookups, deleteMessage and updateMessage, while the separate
     * ID column is the local row key that only orders rows and is copied into Lid.
     */
    public static final String MESSAGE_TABLE_NAME = "messages";
    public static final String MESSAGE_ID = "server_message_id";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_BODY = "message_body";
    /**
     * Stored as TEXT and used by GET_ALL_MESSAGES_WITH_GROUP_ID for ORDER BY, so the sort compares
     * strings character by character: equal-width values such as "0900" and "1000" keep time
     * order, while "9" sorts after "10".
     */
    public static final String MESSAGE_DATE = "message_date";
    public static final String MESSAGE_FROM = "message_from";
    public static final String MESSAGE_TO = "message_to";
    public static final String MESSAGE_GROUP_ID = "message_group_id";
    public static final String MESSAGE_SEEN = "message_seen";
    public static final String MESSAGE_IS_FIRST = "message_is_first";
    public static final String MESSAGE_IS_MULTIMEDIA_PATH = "message_multimedia_path";
    public static final String MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH = "message_multimedia_offline_path";
    public static final String MESSAGE_IS_DOWNLOAD = "message_is_download";
    public static final String MESSAGE_IS_DELETED = "message_is_deleted";
    public static final String MESSAGE_IS_VIEW = "message_is_view";
    public static final String MESSAGE_SCHEDULE = "message_schedule";
    public static final String MESSAGE_SCHEDULE_DATE = "message_schedule_date";
    public static final String MESSAGE_CREATED_DATE = "message_created_date";
    public static final String MESSAGE_MODIFIED_DATE = "message_modified_date";

    /**
     * Messages DDL; as in the other tables only id is numeric, so the seen, first, download,
     * deleted, view and schedule flags are stored as whatever strings the MessageModel fields
     * carry.
     */
    public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE " + MESSAGE_TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MESSAGE_ID + " TEXT,"
            + MESSAGE_TYPE + " TEXT,"
            + MESSAGE_BODY + " TEXT,"
            + MESSAGE_DATE + " TEXT,"
            + MESSAGE_FROM + " TEXT,"
            + MESSAGE_TO + " TEXT,"
            + MESSAGE_GROUP_ID + " TEXT,"
            + MESSAGE_SEEN + " TEXT,"
            + MESSAGE_IS_FIRST + " TEXT,"
            + MESSAGE_IS_MULTIMEDIA_PATH + " TEXT,"
            + MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH + " TEXT,"
            + MESSAGE_IS_DOWNLOAD + " TEXT,"
            + MESSAGE_IS_DELETED + " TEXT,"
            + MESSAGE_IS_VIEW + " TEXT,"
            + MESSAGE_SCHEDULE + " TEXT,"
            + MESSAGE_SCHEDULE_DATE + " TEXT,"
            + MESSAGE_CREATED_DATE + " TEXT,"
            + MESSAGE_MODIFIED_DATE + " TEXT"
            + ")";


    /**
     * The recent-chat table name and its column names. user_id is the key the update methods match
     * on, while message_group_id is the key getRecentChatUserWithGroupId and
     * updateRecentChatUserWithMessage look rows up by.
     */
    public static final String RECENT_CHAT_USER_TABLE_NAME = "recent_chat_user";
    public static final String RECENT_CHAT_USER_ID = "user_id";
    public static final String RECENT_CHAT_USER_NAME = "user_name";
    public static final String RECENT_CHAT_USER_NUMBER = "user_number";
    public static final String RECENT_CHAT_USER_LAST_SEEN_FLAG = "last_seen_flag";
    public static final String RECENT_CHAT_USER_LAST_SEEN = "last_seen";
    public static final String RECENT_CHAT_USER_PROFILE_URL = "profile_url";
    /**
     * Same column name as USER_OFFLINE_PATH, and RECENT_CHAT_USER_MESSAGE_TYPE repeats the name of
     * MESSAGE_TYPE; SQLite allows this because each name belongs to a different table.
     */
    public static final String RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH = "offline_path";
    public static final String RECENT_CHAT_USER_MESSAGE_SERVER_ID = "message_id";
    /**
     * GET_ALL_RECENT_CHAT_USER sorts by this TEXT column in descending order, so the newest
     * conversation comes first only when the stored strings compare in the same order as their
     * times.
     */
    public static final String RECENT_CHAT_USER_MESSAGE_TIME_STAMP = "message_time_stamp";
    public static final String RECENT_CHAT_USER_MESSAGE_TYPE = "message_type";
    public static final String RECENT_CHAT_USER_MESSAGE_TEXT = "message_text";
    /**
     * Written from the int unreadMessageCount and stored as text, for example 3 becomes "3"; every
     * reader parses it back with Integer.parseInt, so the column has to hold a decimal integer
     * string in every row.
     */
    public static final String RECENT_CHAT_USER_MESSAGE_VIEW_COUNT = "message_view_count";
    public static final String RECENT_CHAT_USER_MESSAGE_GROUP_ID = "message_group_id";
    public static final String RECENT_CHAT_USER_MESSAGE_GROUP_NAME = "message_group_name";
    public static final String RECENT_CHAT_USER_LAST_USER_NUMBER = "last_user_number";
    public static final String RECENT_CHAT_USER_LAST_USER_NAME = "last_user_name";

    /**
     * Recent-chat DDL with no UNIQUE constraint on user_id or message_group_id, so inserting the
     * same user_id twice yields two rows, and the single-row readers then map whichever of them
     * SQLite returns first.
     */
    public static final String CREATE_RECENT_CHAT_USER_TABLE = "CREATE TABLE " + RECENT_CHAT_USER_TABLE_NAME + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + RECENT_CHAT_USER_ID + " TEXT,"
            + RECENT_CHAT_USER_NAME + " TEXT,"
            + RECENT_CHAT_USER_NUMBER + " TEXT,"
            + RECENT_CHAT_USER_LAST_SEEN_FLAG + " TEXT,"
            + RECENT_CHAT_USER_LAST_SEEN + " TEXT,"
            + RECENT_CHAT_USER_PROFILE_URL + " TEXT,"
            + RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_SERVER_ID + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_TIME_STAMP + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_TYPE + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_TEXT + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_VIEW_COUNT + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_GROUP_ID + " TEXT,"
            + RECENT_CHAT_USER_MESSAGE_GROUP_NAME + " TEXT,"
            + RECENT_CHAT_USER_LAST_USER_NUMBER + " TEXT,"
            + RECENT_CHAT_USER_LAST_USER_NAME + " TEXT"
            + ")";


    /**
     * Matches on the app-level userId text rather than the local id; isUserExit and getUserWith
     * both use it.
     */
    public static String SELECT_USER_WITH_USERID = "SELECT * FROM " + USER_TABLE_NAME + " WHERE " + USER_ID + " = ?";
    /**
     * Takes one bound value, and getLoginUser always binds "true", the same text that insertUSER
     * and updateUser write for a logged-in user.
     */
    public static String GET_LOGIN_USER = "SELECT * FROM " + USER_TABLE_NAME + " WHERE " + USER_CURRENT_USER + " = ?";


    /**
     * Shared by isMessageExit and getMessageWith; both match on the server message id, not on the
     * local id.
     */
    public static String SELECT_MESSAGES_WITH_SERVER_MESSAGE_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE " + MESSAGE_ID + " = ?";
    /**
     * Compiled into an SQLiteStatement by deleteMessage, which binds the message id as parameter
     * 1.
     */
    public static String DELETE_MESSAGES_WITH_SERVER_MESSAGE_ID = "DELETE FROM " + MESSAGE_TABLE_NAME + " WHERE " + MESSAGE_ID + " = ?";
    /**
     * Has no ORDER BY, so getGroupIdFromMessageWith reads the last row of whatever order SQLite's
     * scan produces.
     */
    public static String GET_GROUP_ID_WITH_SENDER_ID_AND_RECEIVER_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE " + MESSAGE_FROM + " = ? AND " + MESSAGE_TO + " = ?";
    /**
     * Lists one conversation oldest-first, ordered by the TEXT message_date, so the string
     * ordering described at MESSAGE_DATE applies.
     */
    public static String GET_ALL_MESSAGES_WITH_GROUP_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE  " + MESSAGE_GROUP_ID + " = ? ORDER BY " + MESSAGE_DATE + " ASC";
    /**
     * Oldest and newest messages by local autoincrement id, which follows insertion order rather
     * than message_date; neither query filters by group or user.
     */
    public static String GET_FIRST_MESSAGE_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " ORDER BY " + ID + " ASC LIMIT 1;";
    public static String GET_LAST_MESSAGE_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " ORDER BY " + ID + " DESC LIMIT 1;";
    /**
     * Direction matters: from and to must equal message_from and message_to exactly, so with the
     * same argument order a reply going the other way between the same two users does not match.
     */
    public static String GET_LAST_MESSAGE_WITH_SENDER_ID_RECEIVER_ID_AND_GROUP_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE " + MESSAGE_FROM + " = ? AND " + MESSAGE_TO + " = ? AND " + MESSAGE_GROUP_ID + " = ? ORDER BY " + ID + " DESC LIMIT 1;";
    /**
     * Latest message of a group by local id, whoever sent it.
     */
    public static String GET_LAST_MESSAGE_WITH_GROUP_ID = "SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE " + MESSAGE_GROUP_ID + " = ? ORDER BY " + ID + " DESC LIMIT 1;";


    /**
     * Recent-chat lookup by user_id, used by isRecentChatUserExit and getRecentChatUserWithUserId.
     */
    public static String SELECT_RECENT_CHAT_USER_WITH_USER_ID = "SELECT * FROM " + RECENT_CHAT_USER_TABLE_NAME + " WHERE " + RECENT_CHAT_USER_ID + " = ?";
    /**
     * Full recent-chat list, newest timestamp text first, used by getRecentChatUsersWith.
     */
    public static String GET_ALL_RECENT_CHAT_USER = "SELECT * FROM " + RECENT_CHAT_USER_TABLE_NAME + " ORDER BY " + RECENT_CHAT_USER_MESSAGE_TIME_STAMP + " DESC";
    /**
     * Recent-chat lookup by group id, used by getRecentChatUserWithGroupId and so also by
     * updateRecentChatUserWithMessage.
     */
    public static String SELECT_RECENT_CHAT_USER_WITH_GROUP_ID = "SELECT * FROM " + RECENT_CHAT_USER_TABLE_NAME + " WHERE " + RECENT_CHAT_USER_MESSAGE_GROUP_ID + " = ?";

    /**
     * Opening is lazy: the superclass creates or upgrades the file only when getReadableDatabase
     * or getWritableDatabase is first called, so constructing this helper does no disk work.
     */
    public WhooshhDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called by SQLiteOpenHelper inside its own transaction on a file that has no schema yet;
        // the three tables have no foreign keys between them, so the order of these statements
        // does not matter.
        sqLiteDatabase.execSQL(CREATE_USER_TABLE);
        sqLiteDatabase.execSQL(CREATE_MESSAGE_TABLE);
        sqLiteDatabase.execSQL(CREATE_RECENT_CHAT_USER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The old and new version numbers are ignored: all three tables are dropped whatever
        // versions are involved, and IF EXISTS keeps a missing table from raising an error.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RECENT_CHAT_USER_TABLE_NAME);
        // Rebuilds the now-empty schema; without this call the upgraded file would have no tables,
        // and every later query would throw an SQLiteException that the methods below turn into
        // false or null.
        onCreate(sqLiteDatabase);
    }

    /*
     * User Database Operation
     * */

    public boolean isUserExit(String userid) {
        // True when at least one users row has this userId; the loop walks every match, but one
        // row is enough to set status. The argument has to be non-null, because rawQuery binds
        // values as strings and rejects null with an IllegalArgumentException, which the
        // SQLiteException handler does not catch; the same holds for the other lookups here that
        // bind arguments.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_USER_WITH_USERID, new String[]{userid});
            Boolean status = false;
            // moveToFirst returns false on an empty cursor, so no match leaves status false and
            // skips the loop.
            if (res.moveToFirst()) {
                while (res.isAfterLast() == false) {
                    status = true;
                    res.moveToNext();
                }
            }
            res.close();
            // Each call closes the handle it opened, so the next method opens it again through
            // getReadableDatabase or getWritableDatabase.
            db.close();
            return status;
        } catch (SQLiteException ignored) {
            return false;
        }
    }


    public boolean insertUSER(UserModel userModels) {
        // Returns true only when insert gives a positive row id. insert reports failure as -1
        // instead of throwing, and a fresh autoincrement table starts ids at 1, so the test > 0
        // separates success from failure. Nothing checks for an existing userId, so a second call
        // with the same userId adds a second row.
        boolean status = false;
        try {
            ContentValues values = new ContentValues();
            values.put(USER_NAME, userModels.name);
            values.put(USER_ID, userModels.userId);
            values.put(USER_MOBILE, userModels.mobileNumber);
            values.put(USER_COUNTRY_CODE, userModels.country_code);
            values.put(USER_IMAGE, userModels.image);
            values.put(USER_THUMB_IMAGE, userModels.thumb_image);
            values.put(USER_OFFLINE_PATH, userModels.offline_path);
            values.put(USER_DEVICE_TOKEN, userModels.device_token);
            values.put(USER_LAST_SEEN_HIDE, userModels.last_seen_hide);
            values.put(USER_AUTO_DOWNLOAD, userModels.auto_download);
            values.put(USER_OS_TYPE, userModels.os_type);
            values.put(USER_SERVER_ID, userModels.id);
            values.put(USER_TOKEN, userModels.userToken);
            // Booleans are stored as the words "true" or "false" so that GET_LOGIN_USER can match
            // them as text and the readers can turn them back with Boolean.parseBoolean.
            values.put(USER_CURRENT_USER, userModels.isLoginUser ? "true" : "false");
            values.put(USER_OS_TYPE, userModels.os_type);
            values.put(USER_CREATED_DATE, userModels.created_date);
            values.put(USER_MODIFIED_DATE, userModels.modified_date);
            values.put(USER_STATUS, userModels.status);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            long inserted = sqLiteDatabase.insert(USER_TABLE_NAME, null, values);
            // The handle is closed before the row id is checked, so it is released on the success
            // path and on the -1 path alike.
            sqLiteDatabase.close();
            if (inserted > 0) {
                status = true;
            }
        } catch (SQLiteException exception) {
            return false;
        }
        return status;
    }

    public boolean updateUser(UserModel userModels) {
        long rowAffected;
        // Rewrites every column of every users row whose userId equals userModels.userId and
        // returns true when at least one row changed. A userId that is not stored yet gives 0 rows
        // and false, and nothing is inserted. Lid is not put into the values, so the local id of
        // the updated rows stays as it was.
        try {
            ContentValues values = new ContentValues();
            values.put(USER_NAME, userModels.name);
            values.put(USER_ID, userModels.userId);
            values.put(USER_MOBILE, userModels.mobileNumber);
            values.put(USER_COUNTRY_CODE, userModels.country_code);
            values.put(USER_IMAGE, userModels.image);
            values.put(USER_THUMB_IMAGE, userModels.thumb_image);
            values.put(USER_OFFLINE_PATH, userModels.offline_path);
            values.put(USER_DEVICE_TOKEN, userModels.device_token);
            values.put(USER_LAST_SEEN_HIDE, userModels.last_seen_hide);
            values.put(USER_AUTO_DOWNLOAD, userModels.auto_download);
            values.put(USER_OS_TYPE, userModels.os_type);
            values.put(USER_SERVER_ID, userModels.id);
            values.put(USER_TOKEN, userModels.userToken);
            // Written as text in the same way as in insertUSER, so the login flag can still be
            // found by getLoginUser after an update.
            values.put(USER_CURRENT_USER, userModels.isLoginUser ? "true" : "false");
            values.put(USER_CREATED_DATE, userModels.created_date);
            values.put(USER_MODIFIED_DATE, userModels.modified_date);
            values.put(USER_STATUS, userModels.status);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            rowAffected = sqLiteDatabase.update(USER_TABLE_NAME, values, USER_ID + " = ?", new String[]{userModels.userId});
            sqLiteDatabase.close();
        } catch (SQLiteException exception) {
            return false;
        }
        return rowAffected > 0;
    }

    public UserModel getUserWith(String userId) {
        UserModel userModels = null;
        // A new UserModel is built for each matching row and replaces the previous one, so when
        // several rows share the userId the returned model is the last one in cursor order; with
        // no match the method returns null.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_USER_WITH_USERID, new String[]{userId});
            if (res.moveToFirst()) {
                while (res.isAfterLast() == false) {
                    userModels = new UserModel();
                    userModels.Lid = res.getString(res.getColumnIndex(ID));
                    userModels.id = res.getString(res.getColumnIndex(USER_SERVER_ID));
                    userModels.userToken = res.getString(res.getColumnIndex(USER_TOKEN));
                    userModels.name = res.getString(res.getColumnIndex(USER_NAME));
                    userModels.userId = res.getString(res.getColumnIndex(USER_ID));
                    userModels.mobileNumber = res.getString(res.getColumnIndex(USER_MOBILE));
                    userModels.country_code = res.getString(res.getColumnIndex(USER_COUNTRY_CODE));

                    userModels.image = res.getString(res.getColumnIndex(USER_IMAGE));
                    userModels.thumb_image = res.getString(res.getColumnIndex(USER_THUMB_IMAGE));
                    userModels.offline_path = res.getString(res.getColumnIndex(USER_OFFLINE_PATH));

                    userModels.device_token = res.getString(res.getColumnIndex(USER_DEVICE_TOKEN));
                    userModels.last_seen_hide = res.getString(res.getColumnIndex(USER_LAST_SEEN_HIDE));
                    userModels.auto_download = res.getString(res.getColumnIndex(USER_AUTO_DOWNLOAD));
                    userModels.os_type = res.getString(res.getColumnIndex(USER_OS_TYPE));
                    userModels.created_date = res.getString(res.getColumnIndex(USER_CREATED_DATE));
                    userModels.modified_date = res.getString(res.getColumnIndex(USER_MODIFIED_DATE));
                    userModels.status = res.getString(res.getColumnIndex(USER_STATUS));

                    // parseBoolean gives true only for the text "true" in any letter case;
                    // "false", any other text and null all give false.
                    userModels.isLoginUser = Boolean.parseBoolean(res.getString(res.getColumnIndex(USER_CURRENT_USER)));
                    res.moveToNext();
                }
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return userModels;
    }

    public UserModel getLoginUser() {
        UserModel userModels = null;
        // Same row-to-model mapping as getUserWith, but filtered on currentUser = "true"; when
        // several rows carry the flag the last one in cursor order wins, and when none does the
        // result is null.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The literal "true" has to match exactly the text insertUSER and updateUser write for
            // isLoginUser.
            Cursor res = db.rawQuery(GET_LOGIN_USER, new String[]{"true"});
            if (res.moveToFirst()) {
                while (res.isAfterLast() == false) {
                    userModels = new UserModel();
                    userModels.Lid = res.getString(res.getColumnIndex(ID));
                    userModels.id = res.getString(res.getColumnIndex(USER_SERVER_ID));
                    userModels.userToken = res.getString(res.getColumnIndex(USER_TOKEN));
                    userModels.name = res.getString(res.getColumnIndex(USER_NAME));
                    userModels.userId = res.getString(res.getColumnIndex(USER_ID));
                    userModels.mobileNumber = res.getString(res.getColumnIndex(USER_MOBILE));
                    userModels.country_code = res.getString(res.getColumnIndex(USER_COUNTRY_CODE));

                    userModels.image = res.getString(res.getColumnIndex(USER_IMAGE));
                    userModels.thumb_image = res.getString(res.getColumnIndex(USER_THUMB_IMAGE));
                    userModels.offline_path = res.getString(res.getColumnIndex(USER_OFFLINE_PATH));

                    userModels.device_token = res.getString(res.getColumnIndex(USER_DEVICE_TOKEN));
                    userModels.last_seen_hide = res.getString(res.getColumnIndex(USER_LAST_SEEN_HIDE));
                    userModels.auto_download = res.getString(res.getColumnIndex(USER_AUTO_DOWNLOAD));
                    userModels.os_type = res.getString(res.getColumnIndex(USER_OS_TYPE));
                    userModels.created_date = res.getString(res.getColumnIndex(USER_CREATED_DATE));
                    userModels.modified_date = res.getString(res.getColumnIndex(USER_MODIFIED_DATE));
                    userModels.status = res.getString(res.getColumnIndex(USER_STATUS));

                    // Mapped back into a boolean so callers do not see the stored text; in rows
                    // found by this query it is always true.
                    userModels.isLoginUser = Boolean.parseBoolean(res.getString(res.getColumnIndex(USER_CURRENT_USER)));

                    res.moveToNext();
                }
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return userModels;
    }


    /*
     * User Database Operation
     * */

    /*Messages Database Operation*/

    public boolean isMessageExit(String messageId) {
        // Checks the server message id, the same key updateMessage and deleteMessage match on, and
        // returns false both when no row matches and when the query fails.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_MESSAGES_WITH_SERVER_MESSAGE_ID, new String[]{messageId});
            Boolean status = false;
            if (res.moveToFirst()) {
                while (res.isAfterLast() == false) {
                    status = true;
                    res.moveToNext();
                }
            }
            res.close();
            db.close();
            return status;
        } catch (SQLiteException ignored) {
            return false;
        }
    }

    public boolean deleteMessage(String messageId) {
        try {
            // Deletes every messages row whose server id equals messageId; the id is passed as a
            // bound value rather than spliced into the SQL text.
            SQLiteDatabase db = this.getWritableDatabase();
            SQLiteStatement statement = db.compileStatement(DELETE_MESSAGES_WITH_SERVER_MESSAGE_ID);
            statement.bindString(1, messageId);
            // true when the DELETE removed at least one row
            Boolean status = statement.executeUpdateDelete() > 0;
            // The statement and the handle are both closed once the affected-row count has been
            // read.
            statement.close();
            db.close();
            return status;
        } catch (SQLiteException ignored) {
            return false;
        }
    }

    public boolean insertMessage(MessageModel messageModel) {
        // Appends a messages row with a new local id that SQLite assigns, since Lid is not
        // written, and returns true for a positive row id. There is no duplicate check, so storing
        // the same server id twice gives two rows unless isMessageExit is checked first.
        boolean status = false;
        try {
            ContentValues values = new ContentValues();
            values.put(MESSAGE_ID, messageModel.id);
            values.put(MESSAGE_TYPE, messageModel.messageType);
            values.put(MESSAGE_BODY, messageModel.messageBody);
            values.put(MESSAGE_DATE, messageModel.messageDate);
            values.put(MESSAGE_FROM, messageModel.messageFrom);
            values.put(MESSAGE_TO, messageModel.messageTo);
            values.put(MESSAGE_GROUP_ID, messageModel.messageGroupId);
            values.put(MESSAGE_SEEN, messageModel.messageSeen);
            values.put(MESSAGE_IS_FIRST, messageModel.messageIsFirst);
            values.put(MESSAGE_IS_MULTIMEDIA_PATH, messageModel.messageMultimediaPath);
            values.put(MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH, messageModel.messageMultimediaOfflinePath);
            values.put(MESSAGE_IS_DOWNLOAD, messageModel.messageIsDownload);
            values.put(MESSAGE_IS_DELETED, messageModel.messageIsDeleted);
            values.put(MESSAGE_IS_VIEW, messageModel.messageIsView);
            values.put(MESSAGE_SCHEDULE, messageModel.messageSchedule);
            values.put(MESSAGE_SCHEDULE_DATE, messageModel.messageScheduleDate);
            values.put(MESSAGE_CREATED_DATE, messageModel.messageCreatedDate);
            values.put(MESSAGE_MODIFIED_DATE, messageModel.messageModifiedDate);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            long inserted = sqLiteDatabase.insert(MESSAGE_TABLE_NAME, null, values);
            sqLiteDatabase.close();
            if (inserted > 0) {
                status = true;
            }
        } catch (SQLiteException exception) {
            return false;
        }
        return status;
    }

    public boolean updateMessage(MessageModel messageModel) {
        long rowAffected;
        // Matches rows by server id (messageModel.id), overwrites every column and returns true if
        // any row changed. Lid is written into the id column too, so it is expected to hold the
        // row's current local id, as read by one of the getters; a value already used by another
        // row makes the update fail with a constraint error, which returns false.
        try {
            ContentValues values = new ContentValues();
            values.put(ID, messageModel.Lid);
            values.put(MESSAGE_ID, messageModel.id);
            values.put(MESSAGE_TYPE, messageModel.messageType);
            values.put(MESSAGE_BODY, messageModel.messageBody);
            values.put(MESSAGE_DATE, messageModel.messageDate);
            values.put(MESSAGE_FROM, messageModel.messageFrom);
            values.put(MESSAGE_TO, messageModel.messageTo);
            values.put(MESSAGE_GROUP_ID, messageModel.messageGroupId);
            values.put(MESSAGE_SEEN, messageModel.messageSeen);
            values.put(MESSAGE_IS_FIRST, messageModel.messageIsFirst);
            values.put(MESSAGE_IS_MULTIMEDIA_PATH, messageModel.messageMultimediaPath);
            values.put(MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH, messageModel.messageMultimediaOfflinePath);
            values.put(MESSAGE_IS_DOWNLOAD, messageModel.messageIsDownload);
            values.put(MESSAGE_IS_DELETED, messageModel.messageIsDeleted);
            values.put(MESSAGE_IS_VIEW, messageModel.messageIsView);
            values.put(MESSAGE_SCHEDULE, messageModel.messageSchedule);
            values.put(MESSAGE_SCHEDULE_DATE, messageModel.messageScheduleDate);
            values.put(MESSAGE_CREATED_DATE, messageModel.messageCreatedDate);
            values.put(MESSAGE_MODIFIED_DATE, messageModel.messageModifiedDate);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            rowAffected = sqLiteDatabase.update(MESSAGE_TABLE_NAME, values, MESSAGE_ID + " = ?", new String[]{messageModel.id});
            sqLiteDatabase.close();
        } catch (SQLiteException exception) {
            return false;
        }
        return rowAffected > 0;
    }

    public String getGroupIdFromMessageWith(String from, String to) {
        // Returns the group id of the last matching from-to message row, or "-1" when there is
        // none or the query fails; the id getters below use the same "-1" not-found marker.
        String result = "-1";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_GROUP_ID_WITH_SENDER_ID_AND_RECEIVER_ID, new String[]{from, to});
            if (res != null && res.getCount() > 0) {
                // moveToLast takes the final row of an unordered result: if SQLite returns rows A
                // then B, B's group id is the one returned.
                res.moveToLast();
                // A stored NULL group id comes back as null, which callers see as different from
                // the "-1" marker.
                result = res.getString(res.getColumnIndex(MESSAGE_GROUP_ID));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // fall back to the default result
        }
        return result;
    }

    public ArrayList<MessageModel> getMessagesWith(String groupId) {
        // Returns every message of the group oldest-first by message_date text. The list is empty,
        // never null, when there are no rows, and if an SQLiteException occurs partway through,
        // the rows built up to that point are returned.
        ArrayList<MessageModel> messageModelArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_ALL_MESSAGES_WITH_GROUP_ID, new String[]{groupId});
            // The getCount test guards the do-while, whose body runs once before moveToNext is
            // tested, so an empty cursor must not enter it.
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                do {
                    MessageModel messageModel = new MessageModel();
                    messageModel.id = res.getString(res.getColumnIndex(MESSAGE_ID));
                    // Lid carries the local id as text; updateMessage writes it back into the id
                    // column.
                    messageModel.Lid = res.getString(res.getColumnIndex(ID));
                    messageModel.messageType = res.getString(res.getColumnIndex(MESSAGE_TYPE));
                    messageModel.messageBody = res.getString(res.getColumnIndex(MESSAGE_BODY));
                    messageModel.messageDate = res.getString(res.getColumnIndex(MESSAGE_DATE));
                    messageModel.messageFrom = res.getString(res.getColumnIndex(MESSAGE_FROM));
                    messageModel.messageTo = res.getString(res.getColumnIndex(MESSAGE_TO));
                    messageModel.messageGroupId = res.getString(res.getColumnIndex(MESSAGE_GROUP_ID));
                    messageModel.messageSeen = res.getString(res.getColumnIndex(MESSAGE_SEEN));
                    messageModel.messageIsFirst = res.getString(res.getColumnIndex(MESSAGE_IS_FIRST));
                    messageModel.messageMultimediaPath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_PATH));
                    messageModel.messageMultimediaOfflinePath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH));
                    messageModel.messageIsDownload = res.getString(res.getColumnIndex(MESSAGE_IS_DOWNLOAD));
                    messageModel.messageIsDeleted = res.getString(res.getColumnIndex(MESSAGE_IS_DELETED));
                    messageModel.messageIsView = res.getString(res.getColumnIndex(MESSAGE_IS_VIEW));
                    messageModel.messageSchedule = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE));
                    messageModel.messageScheduleDate = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE_DATE));
                    messageModel.messageCreatedDate = res.getString(res.getColumnIndex(MESSAGE_CREATED_DATE));
                    messageModel.messageModifiedDate = res.getString(res.getColumnIndex(MESSAGE_MODIFIED_DATE));
                    messageModelArrayList.add(messageModel);
                } while (res.moveToNext());
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return messageModelArrayList;
    }

    public MessageModel getMessageWith(String messageId) {
        // Maps only the first row with this server id, so any duplicate rows are ignored; no match
        // returns null.
        MessageModel messageModel = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_MESSAGES_WITH_SERVER_MESSAGE_ID, new String[]{messageId});
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                messageModel = new MessageModel();
                messageModel.id = res.getString(res.getColumnIndex(MESSAGE_ID));
                messageModel.Lid = res.getString(res.getColumnIndex(ID));
                messageModel.messageType = res.getString(res.getColumnIndex(MESSAGE_TYPE));
                messageModel.messageBody = res.getString(res.getColumnIndex(MESSAGE_BODY));
                messageModel.messageDate = res.getString(res.getColumnIndex(MESSAGE_DATE));
                messageModel.messageFrom = res.getString(res.getColumnIndex(MESSAGE_FROM));
                messageModel.messageTo = res.getString(res.getColumnIndex(MESSAGE_TO));
                messageModel.messageGroupId = res.getString(res.getColumnIndex(MESSAGE_GROUP_ID));
                messageModel.messageSeen = res.getString(res.getColumnIndex(MESSAGE_SEEN));
                messageModel.messageIsFirst = res.getString(res.getColumnIndex(MESSAGE_IS_FIRST));
                messageModel.messageMultimediaPath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_PATH));
                messageModel.messageMultimediaOfflinePath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH));
                messageModel.messageIsDownload = res.getString(res.getColumnIndex(MESSAGE_IS_DOWNLOAD));
                messageModel.messageIsDeleted = res.getString(res.getColumnIndex(MESSAGE_IS_DELETED));
                messageModel.messageIsView = res.getString(res.getColumnIndex(MESSAGE_IS_VIEW));
                messageModel.messageSchedule = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE));
                messageModel.messageScheduleDate = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE_DATE));
                messageModel.messageCreatedDate = res.getString(res.getColumnIndex(MESSAGE_CREATED_DATE));
                messageModel.messageModifiedDate = res.getString(res.getColumnIndex(MESSAGE_MODIFIED_DATE));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return messageModel;
    }

    public MessageModel getLastMessageWithGroupId(String groupId) {
        // The query sorts by local id descending with LIMIT 1, so the result is the most recently
        // inserted message of the group; when messages are stored out of order this can differ
        // from the one with the latest message_date. Returns null when the group has no rows.
        MessageModel messageModel = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_LAST_MESSAGE_WITH_GROUP_ID, new String[]{groupId});
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                messageModel = new MessageModel();
                messageModel.id = res.getString(res.getColumnIndex(MESSAGE_ID));
                messageModel.Lid = res.getString(res.getColumnIndex(ID));
                messageModel.messageType = res.getString(res.getColumnIndex(MESSAGE_TYPE));
                messageModel.messageBody = res.getString(res.getColumnIndex(MESSAGE_BODY));
                messageModel.messageDate = res.getString(res.getColumnIndex(MESSAGE_DATE));
                messageModel.messageFrom = res.getString(res.getColumnIndex(MESSAGE_FROM));
                messageModel.messageTo = res.getString(res.getColumnIndex(MESSAGE_TO));
                messageModel.messageGroupId = res.getString(res.getColumnIndex(MESSAGE_GROUP_ID));
                messageModel.messageSeen = res.getString(res.getColumnIndex(MESSAGE_SEEN));
                messageModel.messageIsFirst = res.getString(res.getColumnIndex(MESSAGE_IS_FIRST));
                messageModel.messageMultimediaPath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_PATH));
                messageModel.messageMultimediaOfflinePath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH));
                messageModel.messageIsDownload = res.getString(res.getColumnIndex(MESSAGE_IS_DOWNLOAD));
                messageModel.messageIsDeleted = res.getString(res.getColumnIndex(MESSAGE_IS_DELETED));
                messageModel.messageIsView = res.getString(res.getColumnIndex(MESSAGE_IS_VIEW));
                messageModel.messageSchedule = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE));
                messageModel.messageScheduleDate = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE_DATE));
                messageModel.messageCreatedDate = res.getString(res.getColumnIndex(MESSAGE_CREATED_DATE));
                messageModel.messageModifiedDate = res.getString(res.getColumnIndex(MESSAGE_MODIFIED_DATE));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return messageModel;
    }

    public MessageModel getLastMessageWith(String from, String to, String groupId) {
        MessageModel messageModel = null;
        // Like getLastMessageWithGroupId, but it also requires the exact sender and receiver; the
        // arguments are bound as from, to, groupId to fill the three placeholders in that order.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_LAST_MESSAGE_WITH_SENDER_ID_RECEIVER_ID_AND_GROUP_ID, new String[]{from, to, groupId});
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                messageModel = new MessageModel();
                messageModel.id = res.getString(res.getColumnIndex(MESSAGE_ID));
                messageModel.Lid = res.getString(res.getColumnIndex(ID));
                messageModel.messageType = res.getString(res.getColumnIndex(MESSAGE_TYPE));
                messageModel.messageBody = res.getString(res.getColumnIndex(MESSAGE_BODY));
                messageModel.messageDate = res.getString(res.getColumnIndex(MESSAGE_DATE));
                messageModel.messageFrom = res.getString(res.getColumnIndex(MESSAGE_FROM));
                messageModel.messageTo = res.getString(res.getColumnIndex(MESSAGE_TO));
                messageModel.messageGroupId = res.getString(res.getColumnIndex(MESSAGE_GROUP_ID));
                messageModel.messageSeen = res.getString(res.getColumnIndex(MESSAGE_SEEN));
                messageModel.messageIsFirst = res.getString(res.getColumnIndex(MESSAGE_IS_FIRST));
                messageModel.messageMultimediaPath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_PATH));
                messageModel.messageMultimediaOfflinePath = res.getString(res.getColumnIndex(MESSAGE_IS_MULTIMEDIA_OFFLINE_PATH));
                messageModel.messageIsDownload = res.getString(res.getColumnIndex(MESSAGE_IS_DOWNLOAD));
                messageModel.messageIsDeleted = res.getString(res.getColumnIndex(MESSAGE_IS_DELETED));
                messageModel.messageIsView = res.getString(res.getColumnIndex(MESSAGE_IS_VIEW));
                messageModel.messageSchedule = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE));
                messageModel.messageScheduleDate = res.getString(res.getColumnIndex(MESSAGE_SCHEDULE_DATE));
                messageModel.messageCreatedDate = res.getString(res.getColumnIndex(MESSAGE_CREATED_DATE));
                messageModel.messageModifiedDate = res.getString(res.getColumnIndex(MESSAGE_MODIFIED_DATE));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return messageModel;
    }

    /**
     * Server id of the oldest message by local id, or "-1" when the messages table is empty or
     * unreadable.
     */
    public String getFirstMessageIdWith() {
        String result = "-1";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_FIRST_MESSAGE_ID, null);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                // A row whose server id is NULL yields null here rather than the "-1" marker.
                result = res.getString(res.getColumnIndex(MESSAGE_ID));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // fall back to the default result
        }
        return result;
    }

    /**
     * Counterpart of getFirstMessageIdWith: returns the server id of the newest row by local id
     * across all conversations, or "-1" when the table is empty or the query fails.
     */
    public String getLastMessageIdWith() {
        String result = "-1";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_LAST_MESSAGE_ID, null);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                result = res.getString(res.getColumnIndex(MESSAGE_ID));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // fall back to the default result
        }
        return result;
    }

    /**
     * Reuses the last-message query but reads only the id column, returning the server id of the
     * newest message for this sender, receiver and group, or "-1" when nothing matches.
     */
    public String getLastMessageIdWith(String from, String to, String groupId) {
        String result = "-1";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_LAST_MESSAGE_WITH_SENDER_ID_RECEIVER_ID_AND_GROUP_ID, new String[]{from, to, groupId});
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                result = res.getString(res.getColumnIndex(MESSAGE_ID));
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // fall back to the default result
        }
        return result;
    }

    /*Messages Database Operation*/


    /*Recent chat user Database Operation*/

    public boolean isRecentChatUserExit(String userId) {
        // True when at least one recent-chat row has this user_id; as in isUserExit, one match is
        // enough, and a failed query also gives false.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_RECENT_CHAT_USER_WITH_USER_ID, new String[]{userId});
            Boolean status = false;
            if (res.getCount() > 0) {
                if (res.moveToFirst()) {
                    while (res.isAfterLast() == false) {
                        status = true;
                        res.moveToNext();
                    }
                }
            }
            res.close();
            db.close();
            return status;
        } catch (SQLiteException ignored) {
            return false;
        }
    }

    public boolean insertRecentChatUser(RecentChatUserModel recentChatUser) {
        // Adds a recent-chat row with a new local id. The int unreadMessageCount is stored as
        // text, for example 0 becomes "0", and the readers parse it back. Nothing checks for an
        // existing user_id, so isRecentChatUserExit is the way to tell whether a row is already
        // there.
        boolean status = false;
        try {
            ContentValues values = new ContentValues();
            values.put(RECENT_CHAT_USER_ID, recentChatUser.userId);
            values.put(RECENT_CHAT_USER_NAME, recentChatUser.name);
            values.put(RECENT_CHAT_USER_NUMBER, recentChatUser.mobileNumber);
            values.put(RECENT_CHAT_USER_LAST_SEEN_FLAG, recentChatUser.lastSeenHideFlag);
            values.put(RECENT_CHAT_USER_LAST_SEEN, recentChatUser.lastSeenHide);
            values.put(RECENT_CHAT_USER_PROFILE_URL, recentChatUser.image);
            values.put(RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH, recentChatUser.offline_path);
            values.put(RECENT_CHAT_USER_MESSAGE_SERVER_ID, recentChatUser.lastMessageId);
            values.put(RECENT_CHAT_USER_MESSAGE_TYPE, recentChatUser.lastMessageType);
            values.put(RECENT_CHAT_USER_MESSAGE_TIME_STAMP, recentChatUser.lastMessageTime);
            values.put(RECENT_CHAT_USER_MESSAGE_TEXT, recentChatUser.lastMessage);
            values.put(RECENT_CHAT_USER_MESSAGE_VIEW_COUNT, recentChatUser.unreadMessageCount);
            values.put(RECENT_CHAT_USER_MESSAGE_GROUP_ID, recentChatUser.groupId);
            values.put(RECENT_CHAT_USER_MESSAGE_GROUP_NAME, recentChatUser.groupName);
            values.put(RECENT_CHAT_USER_LAST_USER_NUMBER, recentChatUser.lastMessageSenderNumber);
            values.put(RECENT_CHAT_USER_LAST_USER_NAME, recentChatUser.lastMessageSenderName);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            long inserted = sqLiteDatabase.insert(RECENT_CHAT_USER_TABLE_NAME, null, values);
            sqLiteDatabase.close();
            if (inserted > 0) {
                status = true;
            }
        } catch (SQLiteException exception) {
            return false;
        }
        return status;
    }

    public boolean updateRecentChatUser(RecentChatUserModel recentChatUser) {
        long rowAffected;
        // Matches by user_id and overwrites every column, including id from Lid, so Lid is
        // expected to be the row's current local id as returned by one of the getters. Returns
        // false when no row has that user_id, and nothing is inserted in that case.
        try {
            ContentValues values = new ContentValues();
            values.put(ID, recentChatUser.Lid);
            values.put(RECENT_CHAT_USER_ID, recentChatUser.userId);
            values.put(RECENT_CHAT_USER_NAME, recentChatUser.name);
            values.put(RECENT_CHAT_USER_NUMBER, recentChatUser.mobileNumber);
            values.put(RECENT_CHAT_USER_LAST_SEEN_FLAG, recentChatUser.lastSeenHideFlag);
            values.put(RECENT_CHAT_USER_LAST_SEEN, recentChatUser.lastSeenHide);
            values.put(RECENT_CHAT_USER_PROFILE_URL, recentChatUser.image);
            values.put(RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH, recentChatUser.offline_path);
            values.put(RECENT_CHAT_USER_MESSAGE_SERVER_ID, recentChatUser.lastMessageId);
            values.put(RECENT_CHAT_USER_MESSAGE_TYPE, recentChatUser.lastMessageType);
            values.put(RECENT_CHAT_USER_MESSAGE_TIME_STAMP, recentChatUser.lastMessageTime);
            values.put(RECENT_CHAT_USER_MESSAGE_TEXT, recentChatUser.lastMessage);
            values.put(RECENT_CHAT_USER_MESSAGE_VIEW_COUNT, recentChatUser.unreadMessageCount);
            values.put(RECENT_CHAT_USER_MESSAGE_GROUP_ID, recentChatUser.groupId);
            values.put(RECENT_CHAT_USER_MESSAGE_GROUP_NAME, recentChatUser.groupName);
            values.put(RECENT_CHAT_USER_LAST_USER_NUMBER, recentChatUser.lastMessageSenderNumber);
            values.put(RECENT_CHAT_USER_LAST_USER_NAME, recentChatUser.lastMessageSenderName);
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            rowAffected = sqLiteDatabase.update(RECENT_CHAT_USER_TABLE_NAME, values, RECENT_CHAT_USER_ID + " = ?", new String[]{recentChatUser.userId});
            sqLiteDatabase.close();
        } catch (SQLiteException exception) {
            return false;
        }
        return rowAffected > 0;
    }

    public boolean updateRecentChatUserWithMessage(MessageModel messageModel) {
        // Refreshes a conversation's preview from a message. It finds the recent-chat row by the
        // message's group id, keeps that row's identity, profile, unread count and last-sender
        // fields, and replaces only the last message id, type, time and text with the message's
        // id, type, date and body.
        try {
            long rowAffected;
            RecentChatUserModel recentChatUserModel = getRecentChatUserWithGroupId(messageModel.messageGroupId);
            // No recent-chat row for this group means there is nothing to update; the caller gets
            // false, the same result as a failed write.
            if (recentChatUserModel == null) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(ID, recentChatUserModel.Lid);
            values.put(RECENT_CHAT_USER_ID, recentChatUserModel.userId);
            values.put(RECENT_CHAT_USER_NAME, recentChatUserModel.name);
            values.put(RECENT_CHAT_USER_NUMBER, recentChatUserModel.mobileNumber);
            values.put(RECENT_CHAT_USER_LAST_SEEN_FLAG, recentChatUserModel.lastSeenHideFlag);
            values.put(RECENT_CHAT_USER_LAST_SEEN, recentChatUserModel.lastSeenHide);
            values.put(RECENT_CHAT_USER_PROFILE_URL, recentChatUserModel.image);
            values.put(RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH, recentChatUserModel.offline_path);
            values.put(RECENT_CHAT_USER_MESSAGE_SERVER_ID, messageModel.id);
            values.put(RECENT_CHAT_USER_MESSAGE_TYPE, messageModel.messageType);
            values.put(RECENT_CHAT_USER_MESSAGE_TIME_STAMP, messageModel.messageDate);
            values.put(RECENT_CHAT_USER_MESSAGE_TEXT, messageModel.messageBody);
            // The unread count is copied back unchanged, so this method never changes it.
            values.put(RECENT_CHAT_USER_MESSAGE_VIEW_COUNT, recentChatUserModel.unreadMessageCount);
            values.put(RECENT_CHAT_USER_MESSAGE_GROUP_ID, recentChatUserModel.groupId);
            values.put(RECENT_CHAT_USER_MESSAGE_GROUP_NAME, recentChatUserModel.groupName);
            // The last-sender number and name also keep their old values; only the four message
            // fields above come from messageModel.
            values.put(RECENT_CHAT_USER_LAST_USER_NUMBER, recentChatUserModel.lastMessageSenderNumber);
            values.put(RECENT_CHAT_USER_LAST_USER_NAME, recentChatUserModel.lastMessageSenderName);
            // The lookup above has already closed its handle, so this opens a fresh writable one;
            // the read and the write are separate steps, not one transaction.
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            // The update matches by user_id rather than by group id, so every row sharing this
            // user_id gets the same preview. Example: a message in group g7 whose row has user_id
            // u1 rewrites all rows with user_id u1.
            rowAffected = sqLiteDatabase.update(RECENT_CHAT_USER_TABLE_NAME, values, RECENT_CHAT_USER_ID + " = ?", new String[]{recentChatUserModel.userId});
            sqLiteDatabase.close();
            return rowAffected > 0;
        } catch (SQLiteException exception) {
            // treated as a failed update
        }
        return false;
    }

    public RecentChatUserModel getRecentChatUserWithGroupId(String groupId) {
        RecentChatUserModel recentChatUser = null;
        // Maps the first recent-chat row of the group, or returns null when there is none. The
        // count column has to hold an integer string, because Integer.parseInt throws
        // NumberFormatException otherwise and the handler here catches only SQLiteException.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_RECENT_CHAT_USER_WITH_GROUP_ID, new String[]{groupId});
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                recentChatUser = new RecentChatUserModel();
                recentChatUser.userId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_ID));
                recentChatUser.name = res.getString(res.getColumnIndex(RECENT_CHAT_USER_NAME));
                recentChatUser.mobileNumber = res.getString(res.getColumnIndex(RECENT_CHAT_USER_NUMBER));
                recentChatUser.Lid = res.getString(res.getColumnIndex(ID));
                recentChatUser.lastSeenHideFlag = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_SEEN_FLAG));
                recentChatUser.lastSeenHide = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_SEEN));
                recentChatUser.image = res.getString(res.getColumnIndex(RECENT_CHAT_USER_PROFILE_URL));
                recentChatUser.offline_path = res.getString(res.getColumnIndex(RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH));
                recentChatUser.lastMessageId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_SERVER_ID));
                recentChatUser.lastMessageType = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TYPE));
                recentChatUser.lastMessageTime = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TIME_STAMP));
                recentChatUser.lastMessage = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TEXT));
                // Reads the text form written by the insert and update methods, for example "3"
                // back to 3.
                recentChatUser.unreadMessageCount = Integer.parseInt(res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_VIEW_COUNT)));
                recentChatUser.groupId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_GROUP_ID));
                recentChatUser.groupName = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_GROUP_NAME));
                recentChatUser.lastMessageSenderNumber = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_USER_NUMBER));
                recentChatUser.lastMessageSenderName = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_USER_NAME));
                // The colour is not a table column; it comes from whatever
                // AppConstant.getRandomSubscriptionHexColor returns at the moment each row is
                // read, using the context kept at construction.
                recentChatUser.iconHexColor = AppConstant.getRandomSubscriptionHexColor(context);
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return recentChatUser;
    }

    public RecentChatUserModel getRecentChatUserWithUserId(String userId) {
        // Same mapping as getRecentChatUserWithGroupId but keyed on user_id; when several rows
        // share the user_id, only the first one returned is mapped, and no match returns null.
        RecentChatUserModel recentChatUser = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(SELECT_RECENT_CHAT_USER_WITH_USER_ID, new String[]{userId});
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                recentChatUser = new RecentChatUserModel();
                recentChatUser.userId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_ID));
                recentChatUser.name = res.getString(res.getColumnIndex(RECENT_CHAT_USER_NAME));
                recentChatUser.mobileNumber = res.getString(res.getColumnIndex(RECENT_CHAT_USER_NUMBER));
                recentChatUser.Lid = res.getString(res.getColumnIndex(ID));
                recentChatUser.lastSeenHideFlag = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_SEEN_FLAG));
                recentChatUser.lastSeenHide = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_SEEN));
                recentChatUser.image = res.getString(res.getColumnIndex(RECENT_CHAT_USER_PROFILE_URL));
                recentChatUser.offline_path = res.getString(res.getColumnIndex(RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH));
                recentChatUser.lastMessageId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_SERVER_ID));
                recentChatUser.lastMessageType = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TYPE));
                recentChatUser.lastMessageTime = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TIME_STAMP));
                recentChatUser.lastMessage = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TEXT));
                recentChatUser.unreadMessageCount = Integer.parseInt(res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_VIEW_COUNT)));
                recentChatUser.groupId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_GROUP_ID));
                recentChatUser.groupName = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_GROUP_NAME));
                recentChatUser.lastMessageSenderNumber = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_USER_NUMBER));
                recentChatUser.lastMessageSenderName = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_USER_NAME));
                recentChatUser.iconHexColor = AppConstant.getRandomSubscriptionHexColor(context);
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return recentChatUser;
    }

    public ArrayList<RecentChatUserModel> getRecentChatUsersWith() {
        // Returns all recent-chat rows newest-first by the TEXT timestamp, each with its own
        // colour lookup, or an empty list when the table is empty. As in the single-row readers,
        // every row's count column must hold an integer string for the read to finish.
        ArrayList<RecentChatUserModel> recentChatUserArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(GET_ALL_RECENT_CHAT_USER, null);
            // The getCount test keeps an empty cursor out of the do-while, whose body would
            // otherwise read a row that does not exist.
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                do {
                    RecentChatUserModel recentChatUser = new RecentChatUserModel();
                    recentChatUser.userId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_ID));
                    recentChatUser.name = res.getString(res.getColumnIndex(RECENT_CHAT_USER_NAME));
                    recentChatUser.mobileNumber = res.getString(res.getColumnIndex(RECENT_CHAT_USER_NUMBER));
                    recentChatUser.Lid = res.getString(res.getColumnIndex(ID));
                    recentChatUser.lastSeenHideFlag = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_SEEN_FLAG));
                    recentChatUser.lastSeenHide = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_SEEN));
                    recentChatUser.image = res.getString(res.getColumnIndex(RECENT_CHAT_USER_PROFILE_URL));
                    recentChatUser.offline_path = res.getString(res.getColumnIndex(RECENT_CHAT_USER_PROFILE_URL_OFFLINE_PATH));
                    recentChatUser.lastMessageId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_SERVER_ID));
                    recentChatUser.lastMessageType = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TYPE));
                    recentChatUser.lastMessageTime = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TIME_STAMP));
                    recentChatUser.lastMessage = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_TEXT));
                    recentChatUser.unreadMessageCount = Integer.parseInt(res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_VIEW_COUNT)));
                    recentChatUser.groupId = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_GROUP_ID));
                    recentChatUser.groupName = res.getString(res.getColumnIndex(RECENT_CHAT_USER_MESSAGE_GROUP_NAME));
                    recentChatUser.lastMessageSenderNumber = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_USER_NUMBER));
                    recentChatUser.lastMessageSenderName = res.getString(res.getColumnIndex(RECENT_CHAT_USER_LAST_USER_NAME));
                    recentChatUser.iconHexColor = AppConstant.getRandomSubscriptionHexColor(context);
                    recentChatUserArrayList.add(recentChatUser);
                } while (res.moveToNext());
            }
            res.close();
            db.close();
        } catch (SQLiteException e) {
            // return whatever was read so far
        }
        return recentChatUserArrayList;
    }

    /*Recent chat user Database Operation*/
}
