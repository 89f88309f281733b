/*
 * Fetches messages from the server relative to a given message id and saves any it has not stored
 * before in the local database. getOldMessageWith stores the credentials and posts the request. A
 * reply runs this AsyncTask: doInBackground walks the Data array, and onPostExecute passes the raw
 * result code to the listener. Unlike the other parsers here, it tells apart a reply that added
 * rows from one that added none. Each instance can run one request, because an AsyncTask executes
 * once.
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

public class GetOldMessageParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {

    private String TAG = "GetOldMessageParser";
    private Context context;
    private AsyncLoaderNew asyncLoader;
    private GetOldMessageListener listener;
    private String responseString;
    private WhooshhDB db;

    public GetOldMessageParser(Context activity){
        context = activity;
    }

    public void setListener(GetOldMessageListener listener) {
        this.listener = listener;
    }

    /**
     * receiver_id is sent as a plain string here, not wrapped in an array as in the send and
     * delete requests.
     */
    public void getOldMessageWith(String group_id, String sender_id, String receiver_id, String user_token, String user_id, String messageId){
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
        asyncLoader.executeRequest(AppConstant.BASE_URL + "/old_message");
    }

    @Override
    public void didReceivedProgress(Double progress) {

    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int code) {
        if (listener != null) {
            // 2: request failed
            listener.didReceivedOldMessageResult(AppConstant.CONNECTION_ERROR);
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
        // 1: success with rows not stored before, 4: success with none, 3: error
        int resultType = AppConstant.PROCESSING_ERROR;
        try {
            db = new WhooshhDB(context);
            JSONObject mainObject = new JSONObject(responseString);
            int Status = mainObject.getInt("Status");
            if (Status == 200) {
                MessageModel mMessageModel;
                // Starts at 4 and moves to SUCCESS at the first row inserted, and never goes back,
                // so one new row is enough. For example, three rows of which two are already
                // stored and one is new give 1.
                resultType = 4;
                JSONArray dataArray = mainObject.getJSONArray("Data");
                for (int i = 0 ; i < dataArray.length() ; i++){
                    // Each row is built with the default key and an empty offline path. A row
                    // missing a required key throws and ends the loop.
                    mMessageModel = new MessageModel(dataArray.getJSONObject(i), AppConstant.DEFAULT_ZERO, AppConstant.DEFAULT_EMPTY);
                    if(db.isMessageExit(mMessageModel.id)){
                        // For a stored id, the local row is read and written back as it is, so the
                        // server's values do not replace the stored ones.
                        mMessageModel = db.getMessageWith(mMessageModel.id);
                        db.updateMessage(mMessageModel);
                    }else {
                        db.insertMessage(mMessageModel);
                        resultType = AppConstant.SUCCESS;
                    }
                }
                // An empty Data array, or one of stored ids only, is a success with nothing new.
                return resultType;
            }else if (Status == 201) {
                // A refused reply gives 3 before any row is read.
                return AppConstant.PROCESSING_ERROR;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.showErrorLog("JSONException", "JSONException " + e);
            // An unreadable reply reports 3, like a refused one, whatever rows it stored.
            resultType = AppConstant.PROCESSING_ERROR;
        }
        // Also reached for statuses other than 200 and 201.
        return resultType;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(listener!=null){
            // The code is passed through unchanged, so listeners must handle 4 as well as 1, 2 and
            // 3.
            listener.didReceivedOldMessageResult(integer);
        }
    }

    public interface GetOldMessageListener {
        void didReceivedOldMessageResult(int resultType);

    }

}
