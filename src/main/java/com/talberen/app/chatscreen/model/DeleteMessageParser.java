/*
 * Asks the server to delete one message and, if the server agrees, removes the local copy from the
 * app's database. deleteMessageWith saves the header credentials in preferences and posts the
 * request; the loader then calls back didReceivedData or didReceivedError. A reply runs this
 * AsyncTask: doInBackground parses the status and deletes the row off the main thread, and
 * onPostExecute reports to the listener with the same MessageModel it was given. An AsyncTask can
 * be executed only once, so each instance serves one delete.
 */
package com.talberen.app.chatscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMessageParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "DeleteMessageParser";
    private Context context;
    private AsyncLoaderNew asyncLoader;
    private DeleteMessageListener listener;
    private String responseString;
    private WhooshhDB db;
    /**
     * The message being deleted, kept from the request so its id can be deleted locally and so it
     * can be handed back in each result.
     */
    private MessageModel messageModel;

    public DeleteMessageParser(Context activity){
        context = activity;
    }

    public void setListener(DeleteMessageListener listener) {
        this.listener = listener;
    }

    /**
     * User id and token are stored in preferences rather than in the body. The JSON body carries
     * the group, message and sender ids, with receiver_id wrapped in a one-item array.
     */
    public void deleteMessageWith(String group_id, String sender_id, String receiver_id, String user_token, String user_id, String messageId,  MessageModel mMessageModel){
        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);
        JSONObject json = new JSONObject();
        JSONArray myjsonArray = new JSONArray();
        myjsonArray.put(receiver_id);
        db = new WhooshhDB(context);
        messageModel = mMessageModel;
        PreferenceManager.saveStringForKey(context,AppConstant.HEADER_PARM_USER_ID,user_id);
        PreferenceManager.saveStringForKey(context,AppConstant.HEADER_PARM_USER_TOKEN,user_token);
        try {
            json.accumulate("group_id", group_id);
            json.accumulate("message_id", messageId);
            json.accumulate("sender_id", sender_id);
            json.accumulate("receiver_id", myjsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = json.toString();
        AppConstant.showErrorLog(TAG,"jsonString "+jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/delete_message");
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int code) {
        if (listener != null) {
            // 2: request failed
            listener.didDeleteMessageResult(AppConstant.CONNECTION_ERROR,messageModel);
        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        responseString = new String(data);
        AppConstant.showErrorLog(TAG,"responseString "+responseString);
        asyncLoader = null;
        // Parsing and the database delete run in doInBackground. A second reply to the same
        // instance would throw, because execute may run only once.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // 1: success, 3: error
        int resultType = AppConstant.PROCESSING_ERROR;
        try {
            db = new WhooshhDB(context);
            // A reply that is not JSON, or that lacks an integer Status, throws JSONException; it
            // is caught below and gives 3.
            JSONObject mainObject = new JSONObject(responseString);
            int Status = mainObject.getInt("Status");
            if (Status == 200) {
                // The local row is deleted only if it is present, so a message that was never
                // stored locally still counts as success.
                if(db.isMessageExit(messageModel.id)){
                    db.deleteMessage(messageModel.id);
                }
                return AppConstant.SUCCESS;
            }else if (Status == 201) {
                return AppConstant.PROCESSING_ERROR;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
        }
        // Reached by any status other than 200 or 201, and after a caught exception.
        return resultType;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(listener!=null){
            // Any result other than SUCCESS, whatever its value, is reported as PROCESSING_ERROR.
            if(integer==AppConstant.SUCCESS){
                listener.didDeleteMessageResult(AppConstant.SUCCESS,messageModel);
            }else{
                listener.didDeleteMessageResult(AppConstant.PROCESSING_ERROR,messageModel);
            }
        }
    }

    public interface DeleteMessageListener {
        void didDeleteMessageResult(int resultType, MessageModel messageModel);

    }

}
