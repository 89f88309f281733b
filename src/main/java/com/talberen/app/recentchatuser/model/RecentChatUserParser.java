/*
 * Works in two stages. getRecentChatUserWith posts a JSON request through AsyncLoaderNew, whose
 * main-thread callback either reports a failure or stores the reply text and starts this task.
 * doInBackground parses the reply and writes rows to WhooshhDB, and onPostExecute passes the
 * result code to the listener. The listener hears once per request: on failure of the request, or
 * after parsing.
 */
package com.talberen.app.recentchatuser.model;

import android.content.Context;
import android.os.AsyncTask;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's conversations, stores each as a recent-chat row and its other user in the
 * users table, so that the chat screen can open. Results: 1 stored, 2 request failed, 3 refused
 * or unrecognised reply. One instance per request, since execute() may run only once.
 */
public class RecentChatUserParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "RecentChatUserParser";
    private Context context;
    private AsyncLoaderNew asyncLoader;
    private GetRecentChatUserListener listener;
    /**
     * Set by didReceivedData before execute() and read by doInBackground; the handoff through
     * execute makes the value visible on the worker thread.
     */
    private String responseString;

    public RecentChatUserParser(Context context) {
        this.context = context;
    }

    public void setListener(GetRecentChatUserListener listener) {
        this.listener = listener;
    }

    public void getRecentChatUserWith(String messageId, String user_token, String user_id) {
        // The ids go into preferences first because AsyncLoaderNew reads them there, in
        // executeRequest, for the POST_HEADER userId and user-token headers.
        PreferenceManager.saveStringForKey(context, AppConstant.HEADER_PARM_USER_ID, user_id);
        PreferenceManager.saveStringForKey(context, AppConstant.HEADER_PARM_USER_TOKEN, user_token);
        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);
        // On a fresh object accumulate acts like put: messageId "5" and user_id "12" give a body
        // with message_id "5" and user_id "12".
        JSONObject json = new JSONObject();
        try {
            json.accumulate("message_id", messageId);
            json.accumulate("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        asyncLoader.requestMessage = json.toString();
        asyncLoader.requestActionMethod = "";
        asyncLoader.executeRequest(AppConstant.BASE_URL + AppConstant.GET_RECENT_CHAT_USER_URL);
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int code) {
        // Every failure, a connection error or a non-200 HTTP code, is reported as
        // CONNECTION_ERROR; status and code are not passed on.
        if (listener != null) {
            listener.didReceivedGetRecentUserChatResult(AppConstant.CONNECTION_ERROR);
        }
        // Releases the loader; it is not reused.
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        // Decoded with the platform default charset.
        responseString = new String(data);
        AppConstant.showErrorLog(TAG, "responseString " + responseString);
        asyncLoader = null;
        // AsyncTask needs execute on the main thread, which holds here because AsyncLoaderNew
        // delivers its callbacks there.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            WhooshhDB db = new WhooshhDB(context);
            JSONObject mainObject = new JSONObject(responseString);
            // The reply's own status field must be 200, apart from the HTTP code. Any other value
            // ends in PROCESSING_ERROR before any row is written.
            if (mainObject.getInt(AppConstant.PARSER_TAG.STATUS) != 200) {
                return AppConstant.PROCESSING_ERROR;
            }
            JSONArray dataArray = mainObject.getJSONArray(AppConstant.PARSER_TAG.DATA);
            // Keys read with getString are required: a missing one throws JSONException and ends
            // in PROCESSING_ERROR, after earlier rows were already passed to the database. Keys
            // read with optString default to "".
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject row = dataArray.getJSONObject(i);
                RecentChatUserModel recentChatUser = new RecentChatUserModel();
                recentChatUser.userId = row.getString(AppConstant.PARSER_TAG.RECEIVER_ID_R);
                recentChatUser.name = row.getString(AppConstant.PARSER_TAG.RECEIVER_NAME);
                recentChatUser.mobileNumber = row.getString(AppConstant.PARSER_TAG.RECEIVER_NUMBER);
                recentChatUser.image = row.optString(AppConstant.PARSER_TAG.RECEIVER_IMAGE);
                recentChatUser.lastSeenHideFlag = row.optString(AppConstant.PARSER_TAG.RECEIVER_LAST_SEEN);
                recentChatUser.lastSeenHide = row.optString(AppConstant.PARSER_TAG.RECEIVER_LAST_SEEN);
                recentChatUser.offline_path = AppConstant.DEFAULT_EMPTY;
                recentChatUser.lastMessageId = row.getString(AppConstant.PARSER_TAG.ID);
                recentChatUser.lastMessageType = row.optString(AppConstant.PARSER_TAG.MESSAGE_TYPE);
                recentChatUser.lastMessageTime = row.getString(AppConstant.PARSER_TAG.CREATED_DATE);
                recentChatUser.lastMessage = row.getString(AppConstant.PARSER_TAG.MESSAGE_BODY);
                recentChatUser.groupId = row.getString(AppConstant.PARSER_TAG.GROUP_ID);
                recentChatUser.groupName = row.optString(AppConstant.PARSER_TAG.GROUP_NAME);
                recentChatUser.lastMessageSenderNumber = row.optString(AppConstant.PARSER_TAG.LAST_USER_NUMBER);
                recentChatUser.lastMessageSenderName = row.optString(AppConstant.PARSER_TAG.LAST_USER_NAME);
                // Rows are keyed by the other user's id, and an existing row keeps its local Lid
                // so the update hits it. Two reply rows with the same receiver insert once, then
                // the second updates that row.
                if (db.isRecentChatUserExit(recentChatUser.userId)) {
                    recentChatUser.Lid = db.getRecentChatUserWithUserId(recentChatUser.userId).Lid;
                    db.updateRecentChatUser(recentChatUser);
                } else {
                    db.insertRecentChatUser(recentChatUser);
                }

                // The other user is also inserted or updated in the users table by userId, sharing
                // name, number, image and lastSeenHide with the recent-chat row.
                UserModel user = new UserModel();
                user.id = row.optString(AppConstant.PARSER_TAG.RECEIVER_SERVER_ID);
                user.userId = recentChatUser.userId;
                user.name = recentChatUser.name;
                user.mobileNumber = recentChatUser.mobileNumber;
                user.country_code = row.optString(AppConstant.PARSER_TAG.RECEIVER_COUNTRY_CODE);
                user.image = recentChatUser.image;
                user.thumb_image = row.optString(AppConstant.PARSER_TAG.RECEIVER_THUMB_IMAGE);
                user.offline_path = AppConstant.DEFAULT_EMPTY;
                user.device_token = row.optString(AppConstant.PARSER_TAG.RECEIVER_DEVICE_TOKEN);
                user.last_seen_hide = recentChatUser.lastSeenHide;
                user.auto_download = row.optString(AppConstant.PARSER_TAG.RECEIVER_AUTO_DOWNLOAD);
                user.os_type = row.optString(AppConstant.PARSER_TAG.RECEIVER_OS_TYPE);
                user.userToken = row.optString(AppConstant.PARSER_TAG.RECEIVER_USER_TOKEN);
                user.status = row.optString(AppConstant.PARSER_TAG.RECEIVER_STATUS);
                user.created_date = row.optString(AppConstant.PARSER_TAG.RECEIVER_CREATED_DATE);
                user.modified_date = row.optString(AppConstant.PARSER_TAG.RECEIVER_MODIFIED_DATE);
                if (db.isUserExit(user.userId)) {
                    db.updateUser(user);
                } else {
                    db.insertUSER(user);
                }
            }
            // Reached only when every row parsed; an empty data array also gives SUCCESS.
            return AppConstant.SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
        }
        return AppConstant.PROCESSING_ERROR;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Runs on the main thread with SUCCESS or PROCESSING_ERROR from doInBackground.
        if (listener != null) {
            listener.didReceivedGetRecentUserChatResult(result);
        }
    }

    public interface GetRecentChatUserListener {
        void didReceivedGetRecentUserChatResult(int result);
    }
}
