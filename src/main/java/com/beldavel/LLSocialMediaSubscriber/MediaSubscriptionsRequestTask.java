/*
 * Fetches subscription data over HTTPS on a background thread and hands the parsed result to a
 * listener. The caller sets the listener, then executes the task with three strings: URL, auth
 * token and stored version. getMediaSubscriptionsFromServer sends a GET that carries the version
 * in an if-match header. On a 200 reply it caches the body in preferences, and on a 304 reply it
 * reuses that cached body. The body is then parsed with Gson. Any other status, or any exception,
 * ends with null passed to the listener.
 */
package com.beldavel.LLSocialMediaSubscriber;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLCustomPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Работа с сервером. Запуск асинхронной задачи.
 */
public class MediaSubscriptionsRequestTask extends AsyncTask<String, Void, ServerResponse> {

    private ICompleteListener completeListener;
    public interface ICompleteListener {
        void onComplete(ServerResponse result);
    }

    /**
     * Key suffix for the cached response body; getBundlePreferencesKey prefixes it, so it sits
     * next to the subscriber's stored version.
     */
    private static final String CACHED_SERVER_RESPONSE_KEY = "CACHED_SERVER_RESPONSE";

    @Override
    protected ServerResponse doInBackground(String... strings) {
        ServerResponse serverResponse = null;
        // The arguments are positional and the caller passes exactly three: URL, token, then
        // version string.
        String urlPath = strings[0];
        String authToken = strings[1];
        String ifMatchValue = strings[2];
        try {
            // Network errors, timeouts and JSON parse errors all land in the catch, so the
            // listener sees null.
            serverResponse = getMediaSubscriptionsFromServer(urlPath, authToken, ifMatchValue);
        } catch (Exception ex) {
            LLCustomDebug.logDebug(LLSocialMediaSubscriber.TAG, "Error getting data from server: " + ex);
        }

        return serverResponse;
    }

    @Override
    protected void onPostExecute(ServerResponse serverResponse) {
        // AsyncTask runs this on the main thread; the listener must be set before execute, because
        // it is called without a check.
        completeListener.onComplete(serverResponse);
    }

    public MediaSubscriptionsRequestTask setCompleteListener(ICompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }


    private ServerResponse getMediaSubscriptionsFromServer(String urlPath, String authToken, String ifMatchValue) throws Exception {
        LLCustomDebug.logDebug(LLSocialMediaSubscriber.TAG, "Start request with ifMatchValue: " + ifMatchValue + ", url: " + urlPath);
        ServerResponse serverResponse = null;

        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(urlPath);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            // A server that stalls for 10 s fails the request, and the listener gets null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("authorization", authToken);
            // The code treats a 304 reply to this version as meaning the cached body is still
            // current.
            conn.setRequestProperty("if-match", ifMatchValue);
            conn.setRequestProperty("cache-control", "no-cache");
            conn.connect();

            //decode response
            String response = "";
            LLSocialMediaSubscriber subscriberInstance = LLSocialMediaSubscriber.getInstance();

            // Any status other than 200 or 304 leaves response empty, so no parsing happens and
            // the result stays null.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                LLCustomDebug.logDebug(LLSocialMediaSubscriber.TAG, "Server response received");
                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder buf = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null ) {
                    // A newline is appended after every line, so the cached text ends with one;
                    // JSON parsing ignores it.
                    buf.append(line).append("\n");
                }

                response = buf.toString();
                LLCustomPreferences.putString(subscriberInstance.getCurrentActivity(), subscriberInstance.getBundlePreferencesKey(CACHED_SERVER_RESPONSE_KEY), response);
            } else if (conn.getResponseCode() == HttpsURLConnection.HTTP_NOT_MODIFIED) {
                LLCustomDebug.logDebug(LLSocialMediaSubscriber.TAG, "Data not modified, cached server response use.");
                // If nothing was cached yet, the default "" skips parsing and the result is null.
                response = LLCustomPreferences.getString(subscriberInstance.getCurrentActivity(), subscriberInstance.getBundlePreferencesKey(CACHED_SERVER_RESPONSE_KEY) , "");
            }

            if (!response.isEmpty()) {
                Gson gson = new Gson();
                // Fields absent from the JSON keep their defaults: subscriptions stays null and
                // version stays 0.
                serverResponse = gson.fromJson(response, ServerResponse.class);
            }
        } finally {
            if (bufferedReader != null) bufferedReader.close();
        }

        return serverResponse;
    }
}
