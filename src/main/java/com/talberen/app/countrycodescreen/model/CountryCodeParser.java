/*
 * Fetches the server's list of country dialling codes and parses it off the main thread.
 * getCountryCode starts a GET through AsyncLoaderNew, which calls back didReceivedError or
 * didReceivedData. On data, the response text is kept and this AsyncTask is executed, so
 * doInBackground parses it and onPostExecute reports a status and the list to the
 * CountryCodeListener.
 */
package com.talberen.app.countrycodescreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.AsyncLoaderNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeParser extends AsyncTask<Void, Void, Integer> implements AsyncLoaderNew.Listener {
    private ArrayList<CountryCodeModel> listOfCountyCode;
    private CountryCodeListener listener;
    private AsyncLoaderNew asyncLoader;
    private String responseString;
    private Context context;

    /**
     * The list argument is non-null only with SUCCESS; the connection error and processing error
     * paths pass null.
     */
    public interface CountryCodeListener {

        void didReceivedCountryCodeResult(int statusCode, ArrayList<CountryCodeModel> listOfCountyModel);
    }

    public void setListener(CountryCodeListener listener) {
        this.listener = listener;
    }

    public CountryCodeParser(Context context) {
        this.context = context;
    }

    public void getCountryCode() {
        asyncLoader = new AsyncLoaderNew(AsyncLoaderNew.RequestMethod.GET, AsyncLoaderNew.OutputData.TEXT, context);
        asyncLoader.setListener(this);
        asyncLoader.requestMessage = "";
        asyncLoader.requestActionMethod = "";
        String url = AppConstant.BASE_URL + "/" + "Update_profile" + "/" + "get_phone_code";
        asyncLoader.executeRequest(url);
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    @Override
    public void didReceivedError(AsyncLoaderNew.Status status, int statusCode) {
        // A transport failure is reported as CONNECTION_ERROR, kept apart from the
        // PROCESSING_ERROR used when the reply cannot be used.
        if (listener != null) {
            listener.didReceivedCountryCodeResult(AppConstant.CONNECTION_ERROR, null);
        }
        asyncLoader = null;
    }

    @Override
    public void didReceivedData(byte[] data, int code) {
        // new String(data) decodes the bytes with the platform default charset.
        responseString = new String(data);
        AppConstant.showErrorLog("AddUserParser", "responseString " + responseString);
        asyncLoader = null;
        // Starts the background parse. An AsyncTask can be executed only once, so a second
        // response on the same instance would throw instead of parsing.
        this.execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int status;

        try {
            // Recreated on each run, so onPostExecute sees only this response's entries.
            listOfCountyCode = new ArrayList<CountryCodeModel>();
            JSONObject mainObject = new JSONObject(responseString);

            // getInt throws if "Status" is missing, which ends in PROCESSING_ERROR through the
            // catch. Status 201, and any status other than 200, also return PROCESSING_ERROR.
            status = mainObject.getInt("Status");

            if (status == 200) {
                JSONArray jsonArray = mainObject.getJSONArray("Data");

                for (int i = 0; jsonArray.length() > i; i++) {
                    JSONObject jsonArrayObject = jsonArray.getJSONObject(i);

                    // One malformed entry throws and abandons the whole list, so the result is
                    // PROCESSING_ERROR rather than a partial list.
                    CountryCodeModel model = new CountryCodeModel(jsonArrayObject);

                    // The colour comes from AppConstant, not from the server, so the same country
                    // may get a different colour on each fetch.
                    model.iconHexColor = AppConstant.getRandomSubscriptionHexColor(context);

                    listOfCountyCode.add(model);
                }
                return AppConstant.SUCCESS;

            } else if (status == 201) {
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
            if (status == AppConstant.SUCCESS) {
                listener.didReceivedCountryCodeResult(AppConstant.SUCCESS, listOfCountyCode);
            } else {
                listener.didReceivedCountryCodeResult(AppConstant.PROCESSING_ERROR, null);
            }
        }
    }
}
