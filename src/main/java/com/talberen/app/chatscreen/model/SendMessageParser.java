/*
 * Sends one new message to the server and stores the server's copy in the local database.
 * sendMessageWith stores the credentials, builds the request and posts it; the loader then calls
 * back didReceivedData or didReceivedError. A reply runs this AsyncTask: doInBackground parses the
 * Data object into a MessageModel, saves it and reads it back, and onPostExecute hands the result
 * code and that model to the listener. Each instance serves one send, because an AsyncTask
 * executes once.
 */
package com.talberen.app.chatscreen.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "SendMessageParser";
    private Context context;
    private AsyncLoaderNew asyncLoader;
    private SendMessageListener listener;
    private String responseString;
    private WhooshhDB db;
    /**
     * Set only while handling a 200 reply, so a connection error or a refused reply reaches the
     * listener with null.
     */
    private MessageModel messageModel;

    public SendMessageParser(Context activity){
        context = activity;
    }

    public void setListener(SendMessageListener listener) {
        this.listener = listener;
    }

    /**
     * The body carries the group id, message text, type and sender id, with receiver_id as a
     * one-item array. A failed accumulate only logs, and the request goes out with the keys
     * already added.
     */
    public void sendMessageWith(String message, String message_type, String group_id, String sender_id, String receiver_id, String user_token, String user_id){
        PreferenceManager.saveStringForKey(context,AppConstant.HEADER_PARM_USER_ID,user_id);
        PreferenceManager.saveStringForKey(context,AppConstant.HEADER_PARM_USER_TOKEN,user_token);
        Log.e(TAG,"userId="+user_id);

        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);
        JSONObject json = new JSONObject();
        db = new WhooshhDB(context);
        JSONArray myjsonArray = new JSONArray();
        myjsonArray.put(receiver_id);
        try {
        json.accumulate("group_id", group_id);
        json.accumulate("message", message);
        json.accumulate("message_type", message_type);
        json.accumulate("sender_id", sender_id);
        json.accumulate("receiver_id", myjsonArray);
    } catch (JSONException e) {
        e.printStackTrace();
    }

        String jsonString = json.toString();
        AppConstant.showErrorLog(TAG,"jsonString "+jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        // The reply arrives later through didReceivedData or didReceivedError on this object.
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/Send_notification");
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int code) {
        if (listener != null) {
            // 2: request failed
            listener.didReceivedSendMessageResult(AppConstant.CONNECTION_ERROR,messageModel);
        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        responseString = new String(data);
        AppConstant.showErrorLog(TAG,"responseString "+responseString);
        asyncLoader = null;
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // 1: success, 3: error
        int resultType = AppConstant.PROCESSING_ERROR;
        try {
            db = new WhooshhDB(context);
            JSONObject mainObject = new JSONObject(responseString);
            int Status = mainObject.getInt("Status");
            if (Status == 200) {
                // On a 200 reply, Data must be a single object, not an array as in the fetch
                // replies.
                JSONObject singleMessage = mainObject.getJSONObject("Data");
                messageModel = new MessageModel(singleMessage, AppConstant.DEFAULT_ZERO, AppConstant.DEFAULT_EMPTY);
                // An id that is already stored is read back and rewritten as it is; a new id is
                // inserted.
                if(db.isMessageExit(messageModel.id)){
                    messageModel = db.getMessageWith(messageModel.id);
                    db.updateMessage(messageModel);
                }else {
                    db.insertMessage(messageModel);
                }

                // Read back from the database so the listener gets the stored row rather than the
                // parsed one.
                messageModel = db.getMessageWith(messageModel.id);
                return AppConstant.SUCCESS;
            }else if (Status == 201) {
                return AppConstant.PROCESSING_ERROR;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
        }
        // Reached for statuses other than 200 and 201, and after a caught exception, for example a
        // reply with no Status.
        return resultType;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(listener!=null){
            // Any result other than SUCCESS is reported as PROCESSING_ERROR.
            if(integer==AppConstant.SUCCESS){
                listener.didReceivedSendMessageResult(AppConstant.SUCCESS,messageModel);
            }else{
                listener.didReceivedSendMessageResult(AppConstant.PROCESSING_ERROR,messageModel);
            }
        }
    }

    public interface SendMessageListener {
        void didReceivedSendMessageResult(int resultType,MessageModel messageModel);

    }

}
