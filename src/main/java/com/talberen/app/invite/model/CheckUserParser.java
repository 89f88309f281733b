/*
 * Asks the server whether a mobile number is registered and, when it is, saves the returned user
 * in the local database. checkUserWith posts the cleaned number through AsyncLoaderNew with this
 * object as its listener. A network error goes straight to the CheckUserListener, while received
 * data is kept and handed to this AsyncTask. Its background step parses the reply and writes the
 * database, and onPostExecute reports the outcome on the main thread.
 */
package com.talberen.app.invite.model;

import android.content.Context;
import android.os.AsyncTask;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = CheckUserParser.class.getSimpleName();
    private Context context;
    private CheckUserListener listener;
    private AsyncLoaderNew asyncLoader;
    private WhooshhDB db;
    /**
     * Filled by didReceivedData before execute() starts the background step that parses it.
     */
    private String responseString;
    private boolean invite_flag;
    /**
     * Stays empty unless the background step stores a user, and every callback passes it, so error
     * results carry an empty id.
     */
    private String userID = "";

    public CheckUserParser(Context context) {
        this.context = context;
    }

    public void setListener(CheckUserListener listener) {
        this.listener = listener;
    }

    public void checkUserWith(String number, boolean inviteFlag) {
        invite_flag = inviteFlag;
        // Dashes, plus signs and spaces are removed in turn, e.g. "+91 98-765" becomes "9198765";
        // other characters pass through unchanged.
        if (number.contains("-")) {
            number = number.replace("-", "").trim();
        }
        if (number.contains("+")) {
            number = number.replace("+", "").trim();
        }
        if (number.contains(" ")) {
            number = number.replace(" ", "").trim();
        }
        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);
        JSONObject jsonObject = new JSONObject();
        db = new WhooshhDB(context);
        try {
            jsonObject.accumulate("mobile", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstant.showErrorLog(TAG, "jsonString " + jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        // The reply arrives later in didReceivedData or didReceivedError; nothing comes back from
        // this call.
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/check_user_registered");
    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int responseCode) {
        if (listener != null) {
            listener.didReceivedCheckUserResult(AppConstant.CONNECTION_ERROR, userID);
        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    @Override
    public void didReceivedData(byte[] data, int responseCode) {
        responseString = new String(data);
        AppConstant.showErrorLog(TAG, "responseString " + responseString);
        asyncLoader = null;
        // Parsing and database writes run off the main thread; execute() throws if this instance
        // already ran, so one parser object can hand on only one reply.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            db = new WhooshhDB(context);
            JSONObject jsonObject = new JSONObject(responseString);
            int status_code = jsonObject.getInt("Status");
            // Status 200 carries the user under "Data" and 201 means not registered; any other
            // status or malformed JSON falls through to PROCESSING_ERROR.
            if (status_code == 200) {
                jsonObject = jsonObject.getJSONObject("Data");
                UserModel user;
                // The invite flag is inverted into the model's second argument: true gives
                // DEFAULT_FALSE, false gives DEFAULT_TRUE.
                if (invite_flag) {
                    user = new UserModel(jsonObject, AppConstant.DEFAULT_FALSE, AppConstant.DEFAULT_ZERO);
                } else {
                    user = new UserModel(jsonObject, AppConstant.DEFAULT_TRUE, AppConstant.DEFAULT_ZERO);
                }
                // An existing row keeps its local Lid, copied onto the new model so updateUser
                // targets the same row; otherwise a new row is inserted.
                if (db.isUserExit(user.userId)) {
                    user.Lid = db.getUserWith(user.userId).Lid;
                    db.updateUser(user);
                } else {
                    db.insertUSER(user);
                }
                // The id reported to the listener is read back from the database after the write.
                userID = db.getUserWith(user.userId).userId;
                return AppConstant.SUCCESS;
            } else if (status_code == 201) {
                return AppConstant.User_Not_Registered;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
        }
        return AppConstant.PROCESSING_ERROR;
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        super.onPostExecute(responseCode);
        // Without a listener the result is dropped; the three codes are passed through unchanged.
        if (listener != null) {
            if (responseCode == AppConstant.SUCCESS) {
                listener.didReceivedCheckUserResult(AppConstant.SUCCESS, userID);
            } else if (responseCode == AppConstant.User_Not_Registered) {
                listener.didReceivedCheckUserResult(AppConstant.User_Not_Registered, userID);
            } else {
                listener.didReceivedCheckUserResult(AppConstant.PROCESSING_ERROR, userID);
            }
        }
    }

    public interface CheckUserListener {
        void didReceivedCheckUserResult(int result, String userID);
    }
}
