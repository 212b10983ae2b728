/*
 * Counts app launches in the default shared preferences and, once the count reaches a target,
 * shows a dialog asking the user to rate the app. The constructor adds one to the launch count,
 * and init seeds the target and the show flag only when the count reads zero. initRate then uses
 * checkIfMeetCondition and the show flag to decide whether to build the dialog. Its three buttons
 * and its dismiss listener write back through setNever, setRateLater or setRated, which all share
 * one editor.
 */
package com.evviria.rating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class Rating {
    /**
     * Keys in the default preferences: the launch count, the launch count at which the dialog is
     * due, and whether the dialog may still be shown.
     */
    private static String amountOpen = "amountOpen";
    private static String amountOpenTarget = "amountOpenTarget";
    private static String showRate = "showRate";
    Context context;
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences mySharedPreferences;
    private static final String TAG = "Rating";
    /**
     * Set when a button handles the dialog, so the dismiss listener can tell a button press from
     * the dialog being closed any other way.
     */
    boolean rateActionDone = false;

    public Rating(Context context) {
        this.context = context;
        mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefEditor = mySharedPreferences.edit();
        // Also prepares the separate package-named store used by SharedPref; the counters in this
        // class live in the default preferences, not there.
        SharedPref.init(context);
        // Each construction adds one to the stored count, starting from 0 when the key is absent;
        // apply updates the in-memory preferences at once, so later reads in this object see the
        // new count.
        prefEditor.putInt(amountOpen, mySharedPreferences.getInt(amountOpen, 0) + 1);
        prefEditor.apply();
    }

    public void init() {
        // get preference
        mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefEditor = mySharedPreferences.edit();
        // Takes a fresh preferences object and editor; the target of 2 and the show flag are
        // written only when the stored count reads 0.
        if (mySharedPreferences.getInt(amountOpen, 0) == 0) {
            prefEditor.putInt(amountOpenTarget, 2);
            prefEditor.apply();
            prefEditor.putBoolean(showRate, true);
            prefEditor.apply();
        }
    }


    public boolean checkIfMeetCondition() {
        // True only when the count equals the target exactly; with the defaults, the first launch
        // stores 1 and the second stores 2, which matches the target of 2.
        if (mySharedPreferences.getInt(amountOpen, 1) == mySharedPreferences.getInt(amountOpenTarget, 2)) {
            prefEditor.putInt(amountOpenTarget, mySharedPreferences.getInt(amountOpenTarget, 2));
            prefEditor.commit();
            return true;
        } else {
            return false;
        }
    }

    public void setRateLater() {
        // Pushes the target three launches ahead: a target of 2 becomes 5, so the dialog is due
        // again when the count reaches 5.
        prefEditor.putInt(amountOpenTarget, mySharedPreferences.getInt(amountOpenTarget, 2) + 3);
        prefEditor.commit();
    }

    /**
     * Both this and setRated clear the show flag, after which initRate no longer builds the
     * dialog.
     */
    public void setNever() {
        prefEditor.putBoolean(showRate, false);
        prefEditor.commit();
    }

    public void setRated() {
        prefEditor.putBoolean(showRate, false);
        prefEditor.commit();
    }


    /**
     * The context parameter, not the field, is used for the dialog and the store intents, so
     * callers pass the activity that will host the dialog.
     */
    public void initRate(Context context, String packageName, int iconResource) {
        Log.d(TAG, "initRate: ");
        if (checkIfMeetCondition()) {
            // Read from the default preferences, where setNever and setRated write it.
            if (mySharedPreferences.getBoolean(showRate, true)) {
                // Reset for each new dialog so that an earlier button press cannot suppress this
                // dialog's reschedule on dismiss.
                rateActionDone = false;
                final Dialog rateDialog = new Dialog(context);
                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rateDialog.setContentView(R.layout.rate_dialog);
                Button btn_never = (Button) rateDialog.findViewById(R.id.button2);
                Button btn_later = (Button) rateDialog.findViewById(R.id.button3);
                Button btn_rate = (Button) rateDialog.findViewById(R.id.button4);
                ImageView imageV = (ImageView) rateDialog.findViewById(R.id.imageView4);
                // Shows the caller's icon, such as the launcher icon, in the dialog.
                imageV.setImageResource(iconResource);

                btn_never.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNever();
                        rateActionDone = true;
                        rateDialog.dismiss();
                    }
                });

                btn_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRateLater();
                        rateActionDone = true;
                        rateDialog.dismiss();
                    }
                });

                btn_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRated();
                        try {
                            // Opens the store app's details page for the package; if no app
                            // handles the market scheme, the same page opens through the web
                            // address instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        rateActionDone = true;
                        rateDialog.dismiss();

                    }
                });
                // Back press or a tap outside dismisses without a button and counts as rate later;
                // a button press sets the flag first, so the target is not pushed twice.
                rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!rateActionDone){
                            setRateLater();
                        }
                    }
                });
                rateDialog.show();
            }
        }
    }

}
