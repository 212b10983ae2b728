/*
 * Takes the email and type extras, posts them with this package's name to the getCode endpoint for
 * that type on a background thread, and shows the answer in a single TextView once it comes back.
 */
package com.evviria.promolibrary;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.evviria.promolibrary.util.CheckAvailability;

import java.io.IOException;

/**
 * Started after sign-in with the extras email and type: gets this email's promo code for this
 * package from the promo server's endpoint for that type, and shows it.
 */
public class ControlActivity extends Activity {
    private static final String TAG = "ControlActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView message = new TextView(this);
        setContentView(message);
        // With type "paid" this gives the source followed by /willow/promo/getCodepaid.php, which
        // is the endpoint the local PromoServer in the tests serves.
        final String url = getString(R.string.source) + "/willow/promo/getCode" + getIntent().getStringExtra("type") + ".php";
        final String email = getIntent().getStringExtra("email");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return CheckAvailability.post(url, email, getPackageName());
                } catch (IOException e) {
                    Log.d(TAG, "doInBackground: " + e);
                    // An empty answer takes the no-code branch in onPostExecute, so a failed
                    // request reads the same as having no code left.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String code) {
                // This runs on the main thread after doInBackground, which is why the TextView can
                // be set here.
                message.setText(code.isEmpty() ? getString(R.string.no_promo_code) : getString(R.string.promo_code, code));
            }
        }.execute();
    }
}
