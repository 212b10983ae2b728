/*
 * Drives the phone-side settings screen for a watch face: a rating prompt, a styled clock preview
 * and a 12/24-hour choice that is kept in step with the watch. onCreate builds the
 * GoogleApiClient, onStart connects it and tries a silent sign-in, and onConnected asks for the
 * watch's stored config data item. onResult applies that config to the radios and preview and
 * wires the 12-hour radio to send changes back as messages. The first config result also runs a
 * promo check that may reveal a button; tapping it starts sign-in, and onActivityResult hands the
 * email to ControlActivity.
 */
package com.evviria.river.wear.watchface;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evviria.promolibrary.ControlActivity;
import com.evviria.promolibrary.util.CheckAvailability;
import com.evviria.rating.Rating;
import com.evviria.rating.SharedPref;
import com.evviria.watchfacelist.WatchFaceListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, ResultCallback<DataApi.DataItemResult>,
        GoogleApiClient.OnConnectionFailedListener {
    public static final String KEY_NON_MILITARY_TIME = "NON_MILITARY_TIME";
    /**
     * Serves as both the data item path read in onConnected and the message path used by
     * sendConfigUpdateMessage.
     */
    public static final String PATH_WITH_FEATURE = "/watch_face_config/lambent";
    private GoogleApiClient mGoogleApiClient;
    private boolean showNonMilitaryTime;
    private RadioButton radioNonMilitaryFormat;
    private RadioButton radioMilitaryFormat;
    /**
     * Identifies the watch node; while null, no config is fetched and no change is sent.
     */
    private String mPeerId;
    /**
     * Captured once in onCreate, so every preview shows the time the screen was created, not a
     * running clock.
     */
    private Calendar cal;
    private static final String TAG = "MainActivity";
    private boolean mPromoChecked = false;
    private CheckAvailability checkPromoAvailability;
    private String email;
    /**
     * Request code passed with the sign-in intent and matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private FloatingActionButton promoFab;
    private Rating rating;
    private TextView timePreview;
    private boolean rateActionDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageView topImgView = (ImageView) findViewById(R.id.main_logo);

        // rating init section
        SharedPref.init(getApplicationContext());
        // Each onCreate adds one to the stored launch count, including when the activity is
        // recreated.
        rating = new Rating(getApplicationContext());
        rating.init();
        // Passes the activity rather than the application context because the rating dialog is
        // shown in this activity's window.
        rating.initRate(this, getPackageName(), R.mipmap.ic_launcher);

        // Image
        Glide.with(getApplicationContext()).load(R.drawable.header).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(topImgView);

        //title
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        timePreview = (TextView) findViewById(R.id.time_preview);
        Typeface myCustomFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "themedic.ttf");
        title.setTypeface(myCustomFont);
        timePreview.setTypeface(myCustomFont);
        // Shows the preview at 100 sp.
        timePreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 100);
        cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // 24-hour until the watch config arrives.
        timePreview.setText(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));

        radioNonMilitaryFormat = (RadioButton) findViewById(R.id.radio_12_format);
        radioMilitaryFormat = (RadioButton) findViewById(R.id.radio_24_format);

        promoFab = (FloatingActionButton) findViewById(R.id.floatingActionButtonPromo);
        // Hidden until a positive promo check in checkPromoAvailability reveals it.
        promoFab.hide();

        // The client must exist before onStart, which follows onCreate and calls connect on it.
        initGoogleAPI();

        LinearLayout layoutPreview = (LinearLayout) findViewById(R.id.watch_preview_layout_option);
        layoutPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectImageIntent = new Intent(getApplicationContext(), WatchFaceListActivity.class);
                startActivity(selectImageIntent);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // sign-in was cancelled or failed
            if (result == null || result.getSignInAccount() == null) {
                return;
            }

            final Intent intent = new Intent(getApplicationContext(), ControlActivity.class);
            intent.putExtra("email", result.getSignInAccount().getEmail());
            intent.putExtra("type", getResources().getString(R.string.connectionType));
            // Saved so that a later promo check can read it back from the package-named store.
            SharedPref.write("email", result.getSignInAccount().getEmail());
            startActivity(intent);
            // Slides the button 1000 px up over 100 ms and then hides it; setting mPromoChecked
            // stops later config results from running the promo check again.
            Animation animation = new TranslateAnimation(0, 0, 0, -1000);
            animation.setDuration(100);
            animation.setFillAfter(false);
            promoFab.startAnimation(animation);
            promoFab.hide();
            mPromoChecked = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A NullPointerException anywhere in this block is caught and only logged, so the screen
        // carries on without an email.
        try {
            mGoogleApiClient.connect();

            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()) {
                // The sign-in result is available immediately.
                GoogleSignInResult result = opr.get();
                if (result != null && result.getSignInAccount() != null) {
                    email = result.getSignInAccount().getEmail();
                }
            } else {
                // Wait for the silent sign-in to finish.
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                        if (googleSignInResult.getSignInAccount() != null) {
                            email = googleSignInResult.getSignInAccount().getEmail();
                        }
                    }
                });
            }
        } catch (NullPointerException e) {
            Log.d(TAG, "onStart: Permission not grant yet");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also ends a connect still in progress, so the next onStart starts afresh.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    private void initGoogleAPI() {
        // Prefers the peer id supplied by the watch face config extra and falls back to an
        // "mPeerId" extra.
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        if (mPeerId == null) {
            mPeerId = getIntent().getStringExtra("mPeerId");
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Registers this activity for connection callbacks and failures, and adds the Wearable API
        // for config sync and the sign-in API that requests the email.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mPeerId != null) {
            // Builds a wear-scheme URI whose authority is the peer id and whose path is the config
            // path, so only that watch's config item is fetched.
            Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).authority(mPeerId).build();
            Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(this);
        }

    }

    @Override
    public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
        // Without a successful result that has an item, the preview stays in 24-hour form, the
        // radios stay untouched, no listener is attached and no promo check runs.
        if (dataItemResult.getStatus().isSuccess()) {
            if (dataItemResult.getDataItem() != null) {
                if (!mPromoChecked) {
                    checkPromoAvailability();
                }

                DataItem dataItem = dataItemResult.getDataItem();
                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();
                // A missing key reads as false, which selects the 24-hour form.
                showNonMilitaryTime = config.getBoolean(KEY_NON_MILITARY_TIME);
                if (showNonMilitaryTime) {
                    radioNonMilitaryFormat.setChecked(true);
                    // HOUR runs 0 to 11, so 0 becomes 12: 00:05 shows as 12:05 and 13:30 as 1:30
                    // with this unpadded format.
                    int twelvehour = cal.get(Calendar.HOUR);
                    if (twelvehour == 0) {
                        twelvehour = 12;
                    }
                    timePreview.setText(String.format("%d:%02d", twelvehour, cal.get(Calendar.MINUTE)));

                } else {
                    radioMilitaryFormat.setChecked(true);
                    timePreview.setText(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
                }
                // Attached after the initial setChecked, so applying the watch's own value does
                // not send it straight back; it fires on both checking and unchecking this radio.
                radioNonMilitaryFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        sendConfigUpdateMessage(KEY_NON_MILITARY_TIME, isChecked);
                        if (isChecked) {
                            int twelvehour = cal.get(Calendar.HOUR);
                            if (twelvehour == 0) {
                                twelvehour = 12;
                            }
                            // Here the hour is zero-padded, so 13:30 shows as 01:30.
                            timePreview.setText(String.format("%02d:%02d", twelvehour, cal.get(Calendar.MINUTE)));
                        } else {
                            timePreview.setText(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
                        }
                    }
                });
            }
        }
    }

    private void checkPromoAvailability() {
        // Tapping the button starts the interactive sign-in, whose result arrives in
        // onActivityResult under RC_SIGN_IN.
        promoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        // Uses the email saved by an earlier sign-in, or an empty string when none was stored.
        email = SharedPref.read("email", "");
        checkPromoAvailability = new CheckAvailability(new CheckAvailability.onAvailabilityCallback() {
            @Override
            public void onSuccess(boolean isAvailable) {
                if (isAvailable) {
                    // Only acts while the button is GONE, so a repeated positive result does not
                    // replay the animation and the sound.
                    if (promoFab.getVisibility() == View.GONE) {
                        // Slides the button in from 1000 px to the right over 1.5 s; fillAfter
                        // keeps it at the end position.
                        Animation animation = new TranslateAnimation(1000, 0, 0, 0);
                        animation.setDuration(1500);
                        animation.setFillAfter(true);
                        promoFab.startAnimation(animation);

                        promoFab.setVisibility(View.VISIBLE);
                        promoFab.show();

                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.bell);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                        // If playback did not start, the player is released at once; otherwise the
                        // completion listener releases it.
                        if (!mp.isPlaying()) {
                            mp.release();
                        }
                    }
                }
            }
        });
        // Sends the email, a promo availability endpoint built on the R.string.source base, and
        // the package name to the check.
        checkPromoAvailability.execute(email, getResources().getString(R.string.source) + "/willow/promo/checkAvailibilitypaid.php", getApplicationContext().getPackageName());
    }

    private void sendConfigUpdateMessage(String configKey, boolean isChecked) {
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putBoolean(configKey, isChecked);
            // The single key and value are serialized as a DataMap and sent as a message on the
            // config path to the peer node.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, config.toByteArray());
        }
    }

    /**
     * A suspended connection changes no state here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
