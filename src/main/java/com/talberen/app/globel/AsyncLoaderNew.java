/*
 * Runs one HTTP request per executeRequest call on a shared thread pool and posts the outcome to
 * the main looper. For the POST kinds the caller sets requestMessage, sets the listener, then
 * calls executeRequest. The preference headers are read on the calling thread before the work is
 * queued. Only HTTP 200 yields data; any other code, or an I/O failure, ends in didReceivedError.
 */
package com.talberen.app.globel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request off the main thread. GET, or POST of requestMessage as JSON; POST_HEADER also
 * sends the "userId" and "user-token" preferences as headers. The listener hears on the main
 * thread: the body bytes with the HTTP code, or the failure.
 */
public class AsyncLoaderNew {

    public enum RequestMethod {GET, POST, POST_HEADER}

    public enum OutputData {TEXT}

    public enum Status {CONNECTION_ERROR, HTTP_ERROR}

    public interface Listener {
        void didReceivedProgress(Double progress);

        void didReceivedData(byte[] data, int code);

        void didReceivedError(Status status, int code);
    }

    /**
     * Shared by every instance; the cached pool creates threads as needed, so concurrent requests
     * do not wait on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public String requestMessage;

    public String requestActionMethod;

    private final RequestMethod requestMethod;

    private final Context context;

    private Listener listener;

    public AsyncLoaderNew(RequestMethod requestMethod, OutputData outputData, Context context) {
        this.requestMethod = requestMethod;
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void executeRequest(final String url) {
        final String userId = PreferenceManager.getStringForKey(context, AppConstant.HEADER_PARM_USER_ID, "");
        final String userToken = PreferenceManager.getStringForKey(context, AppConstant.HEADER_PARM_USER_TOKEN, "");
        // Bound to the main looper, so listener callbacks run on the UI thread whatever thread
        // called executeRequest.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as CONNECTION_ERROR with code 0, so an I/O failure before any response is
                // reported as (CONNECTION_ERROR, 0).
                Status status = Status.CONNECTION_ERROR;
                int code = 0;
                byte[] body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // POST and POST_HEADER both send requestMessage as a JSON body; GET sends no
                    // body.
                    if (requestMethod != RequestMethod.GET) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        if (requestMethod == RequestMethod.POST_HEADER) {
                            connection.setRequestProperty(AppConstant.HEADER_PARM_USER_ID, userId);
                            connection.setRequestProperty(AppConstant.HEADER_PARM_USER_TOKEN, userToken);
                        }
                        // try-with-resources closes the stream after the body is written, before
                        // the response code is read.
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(requestMessage.getBytes("UTF-8"));
                        }
                    }
                    code = connection.getResponseCode();
                    // Once a code has arrived, a later failure counts as an HTTP error. A non-200
                    // code leaves body null, and an IOException while reading a 200 body reports
                    // (HTTP_ERROR, 200).
                    status = Status.HTTP_ERROR;
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = readAll(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    AppConstant.showErrorLog("AsyncLoaderNew", url + ": " + e);
                }
                final Status failure = status;
                final int responseCode = code;
                final byte[] data = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result is delivered, not when the request
                        // started; with none set, the result is dropped.
                        if (listener == null) {
                            return;
                        }
                        // A null body marks failure; an empty 200 body is a zero-length array and
                        // still counts as data.
                        if (data != null) {
                            listener.didReceivedData(data, responseCode);
                        } else {
                            listener.didReceivedError(failure, responseCode);
                        }
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
