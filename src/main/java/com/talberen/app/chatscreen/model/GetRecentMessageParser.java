/*
 * Fetches messages from the server and merges them into the local database, reporting only success
 * or failure. getRecentMessageWith stores the credentials and then posts the request. A reply runs
 * this AsyncTask: doInBackground stores each new row off the main thread, and onPostExecute
 * reports to the listener. The request body and path are the same as GetOldMessageParser's. The
 * difference is that every 200 reply counts as success here, whether or not it added rows.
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

public class GetRecentMessageParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "GetRecentMessageParser";
    private Context context;
    private AsyncLoaderNew asyncLoader;
    private GetRecentMessageListener listener;
    private String responseString;
    private WhooshhDB db;

    public GetRecentMessageParser(Context activity){
        context = activity;
    }

    public void setListener(GetRecentMessageListener listener) {
        this.listener = listener;
    }

    public void getRecentMessageWith(String group_id, String sender_id, String receiver_id, String user_token, String user_id, String messageId){
        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.POST_HEADER, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);
        JSONObject json = new JSONObject();
        db = new WhooshhDB(context);
        PreferenceManager.saveStringForKey(context,AppConstant.HEADER_PARM_USER_ID,user_id);
        PreferenceManager.saveStringForKey(context,AppConstant.HEADER_PARM_USER_TOKEN,user_token);
        try {
            json.accumulate("group_id", group_id);
            json.accumulate("message_id", messageId);
            json.accumulate("sender_id", sender_id);
            json.accumulate("receiver_id", receiver_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = json.toString();
        AppConstant.showErrorLog(TAG,"jsonString "+jsonString);
        asyncLoader.requestMessage = jsonString;
        asyncLoader.requestActionMethod = "";
        // Posts to /old_message with the same keys as GetOldMessageParser, with receiver_id as a
        // plain string.
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/old_message");
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int code) {
        if (listener != null) {
            // 2: request failed
            listener.didReceivedRecentMessageResult(AppConstant.CONNECTION_ERROR);
        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        responseString = new String(data);
        AppConstant.showErrorLog(TAG,"responseString "+responseString);
        asyncLoader = null;
        // execute runs only once per AsyncTask, so each fetch needs a new instance.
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
                MessageModel mMessageModel;
                JSONArray dataArray = mainObject.getJSONArray("Data");
                // An empty Data array skips the loop and still returns SUCCESS.
                for (int i = 0 ; i < dataArray.length() ; i++){
                    // A row missing a required key throws JSONException, which leaves the rows
                    // before it stored and gives 3.
                    mMessageModel = new MessageModel(dataArray.getJSONObject(i), AppConstant.DEFAULT_ZERO, AppConstant.DEFAULT_EMPTY);
                    if(db.isMessageExit(mMessageModel.id)){
                        mMessageModel = db.getMessageWith(mMessageModel.id);
                        // For an id that is already stored, the stored row is read and written
                        // back, so the incoming values are not applied.
                        db.updateMessage(mMessageModel);
                    }else {
                        db.insertMessage(mMessageModel);
                    }
                }
                return AppConstant.SUCCESS;
            }else if (Status == 201) {
                return AppConstant.PROCESSING_ERROR;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
        }
        // Reached by statuses other than 200 and 201, and after a caught exception.
        return resultType;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(listener!=null){
            // Anything other than SUCCESS becomes PROCESSING_ERROR.
            if(integer==AppConstant.SUCCESS){
                listener.didReceivedRecentMessageResult(AppConstant.SUCCESS);
            }else{
                listener.didReceivedRecentMessageResult(AppConstant.PROCESSING_ERROR);
            }
        }
    }

    public interface GetRecentMessageListener {
        void didReceivedRecentMessageResult(int resultType);

    }

}
