/*
 * Registers the current user with the server and keeps the server's copy of that user in the local
 * database. The public addUserWith normalizes its flags, reads stored profile values from
 * preferences and posts them as JSON to the AddUser endpoint. When no device token is stored, it
 * first asks Firebase for one and continues in the private overload. The loader answers through
 * didReceivedData or didReceivedError. A received body is kept in responseString and parsed by
 * this object's own AsyncTask run, and the listener then receives SUCCESS, PROCESSING_ERROR or
 * CONNECTION_ERROR.
 */
package com.talberen.app.profilescreen.model;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "AddUserParser";
    private Context context;
    private RegistrationListener listener;
    private WhooshhDB db;
    private AsyncLoaderNew asyncLoader;
    /**
     * Raw response body, written by didReceivedData just before execute() and read by
     * doInBackground, so it has to be set before the task starts.
     */
    private String responseString;

    public AddUserParser(Context context) {
        this.context = context;
    }

    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }


    /**
     * last_seen and auto_download arrive as boolean text and leave as "1" or "0", and a null
     * argument fails with NullPointerException at trim. With a saved device token the request is
     * sent from here; otherwise the work moves to getFcmID.
     */
    public void addUserWith(String name, String user_status, String last_seen, String auto_download) {

        // Example: " True " trims to "True", matches "true" ignoring case and becomes "1";
        // "false", "yes" or "" all become "0".
        last_seen = (last_seen.trim().equalsIgnoreCase("true") ? "1" : "0");
        auto_download = (auto_download.trim().equalsIgnoreCase("true") ? "1" : "0");

        String country_Code = PreferenceManager.getStringForKey(context, "country_code", "default");

        // Removes every plus sign, so a stored "+1" is sent as "1".
        if (country_Code.contains("+"))
            country_Code = country_Code.replace("+", "");

        String deviceToken = PreferenceManager.getStringForKey(context, "device_token", "default");

        // Both an empty token and the "default" fallback for a key never saved count as missing;
        // the already normalized values are handed on, so they are not converted twice.
        if (deviceToken.isEmpty() || deviceToken.equals("default")) {

            getFcmID(name, user_status, last_seen, auto_download, country_Code);

            return;
        }

        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);

        JSONObject json = new JSONObject();
        db = new WhooshhDB(context);
        JSONArray phoneBook = new JSONArray();

        try {

            json.accumulate("name", name);
            json.accumulate("userId", PreferenceManager.getStringForKey(context, "userId", "default"));
            json.accumulate("mobile", PreferenceManager.getStringForKey(context, "mobile", "default"));
            json.accumulate("country_code", country_Code);
            json.accumulate("image", PreferenceManager.getStringForKey(context, "image", "default"));
            json.accumulate("thumb_image", PreferenceManager.getStringForKey(context, "thumb_image", "default"));
            json.accumulate("device_token", deviceToken);
            json.accumulate("last_seen_hide", last_seen);
            json.accumulate("auto_download", auto_download);
            json.accumulate("os_type", AppConstant.OS_TYPE);
            json.accumulate("status", user_status);
            json.accumulate("contacts", phoneBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = json.toString();
        AppConstant.showErrorLog(TAG, "jsonString " + jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/AddUser");
    }

    //get FCM ID
    private void getFcmID(final String name, final String user_status, final String last_seen, final String auto_download, final String country_code) {

        // Asks Firebase for the instance ID asynchronously; the callback either reports failure to
        // the listener or resumes the registration with the returned token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token lookup is reported as PROCESSING_ERROR, not
                        // CONNECTION_ERROR, and no request is sent.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());

                            //if error
                            if (listener != null) {
                                listener.didReceivedAddUserResult(AppConstant.PROCESSING_ERROR);
                            }
                            asyncLoader = null;

                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.d(TAG, "fcm token received");

                        //if success
                        addUserWith(name, user_status, last_seen, auto_download, token, country_code);
                    }
                });
    }

    /**
     * Builds the same payload as the public method but takes its arguments as given: country_code
     * has already lost its plus signs, last_seen and auto_download are already "1" or "0", and the
     * token comes from Firebase rather than preferences.
     */
    private void addUserWith(String name, String user_status, String last_seen, String auto_download, String deviceToken, String country_code) {

        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);

        JSONObject json = new JSONObject();
        db = new WhooshhDB(context);
        JSONArray phoneBook = new JSONArray();

        try {

            json.accumulate("name", name);
            json.accumulate("userId", PreferenceManager.getStringForKey(context, "userId", "default"));
            json.accumulate("mobile", PreferenceManager.getStringForKey(context, "mobile", "default"));
            json.accumulate("country_code", country_code);
            json.accumulate("image", PreferenceManager.getStringForKey(context, "image", "default"));
            json.accumulate("thumb_image", PreferenceManager.getStringForKey(context, "thumb_image", "default"));
            json.accumulate("device_token", deviceToken);
            json.accumulate("last_seen_hide", last_seen);
            json.accumulate("auto_download", auto_download);
            json.accumulate("os_type", AppConstant.OS_TYPE);
            json.accumulate("status", user_status);
            json.accumulate("contacts", phoneBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = json.toString();
        AppConstant.showErrorLog(TAG, "jsonString " + jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/AddUser");
    }


    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int errorCode) {
        // Any loader failure, whatever the status and errorCode, is reported as CONNECTION_ERROR,
        // and no body is parsed.
        if (listener != null) {
            listener.didReceivedAddUserResult(AppConstant.CONNECTION_ERROR);
        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        // The response body is decoded with the platform default charset.
        responseString = new String(data);
        AppConstant.showErrorLog(TAG, "responseString " + responseString);
        asyncLoader = null;
        // Starts this object's AsyncTask; an AsyncTask runs only once, so a second execute() on
        // the same instance throws IllegalStateException.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        try {
            db = new WhooshhDB(context);
            // A malformed body, a missing "Status", a missing "Data" or a missing user key inside
            // it throws JSONException and ends in PROCESSING_ERROR below.
            JSONObject jsonRootObject = new JSONObject(responseString);
            int statusCode = jsonRootObject.getInt("Status");

            // Example: {"Status":200,"Data":{...}} or 204 with Data is stored and returns SUCCESS;
            // 201 returns PROCESSING_ERROR at once, and any other code such as 500 falls through
            // to the final return with the same result.
            if (statusCode == 200 || statusCode == 204) {
                JSONObject dataObject = jsonRootObject.getJSONObject("Data");
                UserModel user = new UserModel(dataObject, AppConstant.DEFAULT_TRUE,AppConstant.DEFAULT_ZERO);
                // Runs on the background thread; updates the stored record for this userId if one
                // exists, otherwise inserts it.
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
            // Only SUCCESS is passed through; every other value is reported as PROCESSING_ERROR,
            // and nothing is reported when no listener is set.
            if (status == AppConstant.SUCCESS) {
                listener.didReceivedAddUserResult(AppConstant.SUCCESS);
            } else {
                listener.didReceivedAddUserResult(AppConstant.PROCESSING_ERROR);
            }
        }
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    public interface RegistrationListener {
        void didReceivedAddUserResult(int resultCode);
    }
}
