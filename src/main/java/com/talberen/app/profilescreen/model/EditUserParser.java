/*
 * Sends profile edits for the current user to the UpdateUser endpoint and saves the user returned
 * by the server in the local database. editUserWith stores the given id and token in preferences,
 * builds the JSON body and starts the loader. didReceivedData keeps the body and runs this
 * object's AsyncTask; its doInBackground parses and stores the user, and its onPostExecute reports
 * the result. Failures reach the listener as CONNECTION_ERROR or PROCESSING_ERROR.
 */
package com.talberen.app.profilescreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "EditUserParser";
    private Context context;
    private EditUserProfileListener listener;
    private WhooshhDB db;
    private AsyncLoaderNew asyncLoader;
    private String responseString;

    public EditUserParser(Context context) {
        this.context = context;
    }

    public void setListener(EditUserProfileListener listener) {
        this.listener = listener;
    }

    /**
     * updating user data
     *
     * @param name
     * @param user_status
     * @param last_seen
     * @param auto_download
     */
    public void editUserWith(String name, String user_status, String last_seen, String auto_download, String user_token, String user_id, boolean isImageChange) {

        // Flags are sent as strings: isImageChange true becomes "1", and last_seen " TRUE "
        // becomes "1", while any other text becomes "0".
        String imageChange = (isImageChange ? "1" : "0");
        last_seen = (last_seen.trim().equalsIgnoreCase("true") ? "1" : "0");
        auto_download = (auto_download.trim().equalsIgnoreCase("true") ? "1" : "0");

        // The id and token are written to preferences before the request and stay there even if it
        // later fails.
        PreferenceManager.saveStringForKey(context, AppConstant.HEADER_PARM_USER_ID, user_id);
        PreferenceManager.saveStringForKey(context, AppConstant.HEADER_PARM_USER_TOKEN, user_token);

        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);

        JSONObject json = new JSONObject();
        db = new WhooshhDB(context);
        try {

            json.accumulate("name", name);
            // The image value is read from preferences rather than passed in, so whatever is
            // stored under "image" at this moment is what gets sent.
            json.accumulate("image", PreferenceManager.getStringForKey(context, "image", "default"));
            json.accumulate("last_seen_hide", last_seen);
            json.accumulate("auto_download", auto_download);
            json.accumulate("isImageChange", imageChange);
            json.accumulate("status", user_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = json.toString();
        AppConstant.showErrorLog(TAG, "jsonString " + jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/Update_profile/UpdateUser");
    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int errorCode) {
        if (listener != null) {
            // Any loader failure is reported as CONNECTION_ERROR without parsing a body.
            listener.didReceivedEditdUserResult(AppConstant.CONNECTION_ERROR);

        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        responseString = new String(data);
        AppConstant.showErrorLog(TAG, "responseString " + responseString);
        asyncLoader = null;
        // Runs the parse on a background thread; an AsyncTask runs once, so a second response on
        // this instance would throw IllegalStateException.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        try {
            db = new WhooshhDB(context);
            JSONObject jsonRootObject = new JSONObject(responseString);
            int statusCode = jsonRootObject.getInt("Status");

            // Status 200 or 204 with a complete "Data" user stores it and returns SUCCESS; 201,
            // any other code or a JSONException ends as PROCESSING_ERROR.
            if (statusCode == 200 || statusCode == 204) {
                JSONObject dataObject = jsonRootObject.getJSONObject("Data");
                UserModel user = new UserModel(dataObject, AppConstant.DEFAULT_TRUE,AppConstant.DEFAULT_ZERO);
                // Updates the stored record for this userId if one exists, otherwise inserts it,
                // with the user marked through DEFAULT_TRUE.
                if (db.isUserExit(user.userId))
                    //update
                    db.updateUser(user);
                else
                    //insert
                    db.insertUSER(user);
                return AppConstant.SUCCESS;
            } else if (statusCode == 201) {
                return AppConstant.PROCESSING_ERROR;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
        }

        return AppConstant.PROCESSING_ERROR;
    }

    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        if (listener != null) {
            // Only SUCCESS passes through; all other values become PROCESSING_ERROR.
            if (status == AppConstant.SUCCESS) {
                listener.didReceivedEditdUserResult(AppConstant.SUCCESS);
            } else {
                listener.didReceivedEditdUserResult(AppConstant.PROCESSING_ERROR);
            }
        }
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    public interface EditUserProfileListener {
        void didReceivedEditdUserResult(int resultCode);
    }
}
