package com.evviria.promolibrary.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the promo server whether a promo code is available for this email and package. Execute it
 * with email, endpoint URL, package name; the answer reaches the callback on the main thread.
 */
public class CheckAvailability extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "CheckAvailability";
    private onAvailabilityCallback callback;

    public interface onAvailabilityCallback {
        void onSuccess(boolean isAvailable);
    }

    public CheckAvailability(onAvailabilityCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            return Boolean.parseBoolean(post(params[1], params[0], params[2]));
        } catch (IOException e) {
            // An unreachable server or an error answer counts as not available.
            Log.d(TAG, "doInBackground: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isAvailable) {
        callback.onSuccess(isAvailable);
    }

    /**
     * Posts the form fields email and package to url and returns the first line of the answer, ""
     * for an empty one.
     */
    public static String post(String url, String email, String packageName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&package=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8"));
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String answer = in.readLine();
            in.close();
            return answer == null ? "" : answer;
        } finally {
            connection.disconnect();
        }
    }
}
