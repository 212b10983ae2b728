package com.evviria.river.wear.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evviria.promolibrary.ControlActivity;
import com.evviria.rating.Rating;
import com.evviria.rating.SharedPref;
import com.evviria.watchfacelist.WatchFaceListActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PACKAGE = "com.evviria.river.wear.watchface";
    /**
     * Counts across tests, so each watchWith call gets a new node and never merges into an earlier
     * watch's config.
     */
    private static int watches;
    /**
     * assertPreview accepts a preview rendered at this instant or at the time of the check.
     */
    private static long testStart;
    private HttpServer promoServer;

    @Before
    public void afternoonWithABell() {
        // This is a zone-free instant, so the zone change below does not move it.
        testStart = System.currentTimeMillis();
        // Local time is 14:xx, where Calendar.HOUR, HOUR_OF_DAY and the 12- and 24-hour formats differ.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: at 09:xx UTC the offset is 14 - 9 = +5, giving "GMT+5"; at 20:xx UTC it
        // is -6, giving "GMT-6". With utcHour from 0 to 23 the offset runs from +14 to -9, and %+d
        // always writes the sign.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        // The bell is given a length of 500 ms and no preparation delay, and the promo test idles
        // a full second so the player has time to reach END.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + R.raw.bell),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopPromoServer() {
        if (promoServer != null) {
            promoServer.stop(0);
        }
    }

    @Test
    public void openShowsHeaderFontAndTimeAndHidesPromo() throws Exception {
        MainActivity activity = open(null);
        assertNotNull(((ImageView) activity.findViewById(R.id.main_logo)).getDrawable());
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertEquals("themedic.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("themedic.ttf", shadowOf(preview(activity).getTypeface()).getFontDescription().getFamilyName());
        // With no watch config the preview is 24-hour; at 14:xx a 12-hour default would show 2:xx
        // and fail here.
        assertPreview("HH:mm", activity);
        // Checking "not VISIBLE" lets both GONE and INVISIBLE pass.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.floatingActionButtonPromo).getVisibility());
    }

    @Test
    public void ratePromptComesBackThreeOpensAfterLaterOrDismissal() throws Exception {
        // Open 1 shows no prompt; the prompt first appears on open 2.
        assertNull(openRateDialog());
        Dialog dialog = openRateDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Opens 3 and 4 after the dismissal stay quiet, and the prompt returns on open 5.
        assertNull(openRateDialog());
        assertNull(openRateDialog());
        // button3 restarts the gap the same way the dismissal did: opens 6 and 7 show nothing, and
        // open 8 shows the prompt.
        openRateDialog().findViewById(R.id.button3).performClick();
        assertNull(openRateDialog());
        assertNull(openRateDialog());
        // button4 starts the store listing, and after it opens 9 to 11 show no prompt.
        openRateDialog().findViewById(R.id.button4).performClick();
        assertEquals("market://details?id=" + PACKAGE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        for (int open = 9; open <= 11; open++) {
            assertNull(openRateDialog());
        }
    }

    @Test
    public void neverStopsTheRatePrompt() throws Exception {
        openRateDialog();
        openRateDialog().findViewById(R.id.button2).performClick();
        // Open 5 stays quiet here, whereas after a dismissal the prompt came back on open 5, so
        // button2 is treated differently from a dismissal.
        for (int open = 3; open <= 5; open++) {
            assertNull(openRateDialog());
        }
    }

    @Test
    public void neverChosenEarlierIsHeededOnTheTargetOpen() throws Exception {
        new Rating(RuntimeEnvironment.getApplication()).setNever();
        assertNull(openRateDialog());
    }

    @Test
    public void watchConfigPicksTheTimeFormat() throws Exception {
        // NON_MILITARY_TIME set to true checks the 12-hour radio, and at 14:xx the preview shows
        // 2:xx.
        MainActivity activity = open(watchWith(true));
        assertTrue(radio(activity, R.id.radio_12_format).isChecked());
        assertPreview("h:mm", activity);

        // A new node keeps this false config from merging into the previous watch's true one.
        activity = open(watchWith(false));
        assertTrue(radio(activity, R.id.radio_24_format).isChecked());
        assertPreview("HH:mm", activity);

        activity = open(null);
        assertFalse(radio(activity, R.id.radio_12_format).isChecked());
        assertFalse(radio(activity, R.id.radio_24_format).isChecked());
    }

    @Test
    public void changingTheFormatTellsTheWatch() throws Exception {
        // The same node is reused, so each later open reads back the config that the clicks sent.
        String watch = watchWith(true);
        MainActivity activity = open(watch);
        radio(activity, R.id.radio_24_format).performClick();
        assertTrue(radio(open(watch), R.id.radio_24_format).isChecked());
        assertPreview("HH:mm", activity);
        radio(activity, R.id.radio_12_format).performClick();
        assertTrue(radio(open(watch), R.id.radio_12_format).isChecked());
        // After a click the hour is padded (02:xx at 14:xx), while opening from a 12-hour config
        // gives 2:xx; both behaviours are pinned down.
        assertPreview("hh:mm", activity);
    }

    @Test
    public void promoButtonSlidesInWithABellWhenACodeIsFree() throws Exception {
        // The one code listed for this package is free, so the check endpoint answers true.
        startPromoServer(PACKAGE + " RIVER-1");
        final ShadowMediaPlayer[] bell = {null};
        // A one-element array lets the lambda keep the shadow of the MediaPlayer the activity
        // creates, so its state can be read later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> bell[0] = shadow);
        MainActivity activity = open(watchWith(true));
        // The availability answer reaches the button only after onPostExecute runs on the main
        // looper.
        finishBackgroundWork();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatingActionButtonPromo).getVisibility());
        // Moving the clock forward one second passes the bell's 500 ms length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, bell[0].getState());
    }

    @Test
    public void promoButtonStaysHiddenWithNoFreeCode() throws Exception {
        // The only code listed belongs to another package, so nothing is free for this one.
        startPromoServer("another.package RIVER-1");
        MainActivity activity = open(watchWith(true));
        finishBackgroundWork();
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.floatingActionButtonPromo).getVisibility());
    }

    @Test
    public void signInClaimsThePromoAndCancelChangesNothing() throws Exception {
        MainActivity activity = open(watchWith(true));
        assertNull(signIn(activity, null));
        Intent control = signIn(activity, "ann@example.com");
        assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("ann@example.com", control.getStringExtra("email"));
        // The type "paid" sends ControlActivity to getCodepaid.php.
        assertEquals("paid", control.getStringExtra("type"));
        assertEquals("ann@example.com", SharedPref.read("email", ""));
    }

    @Test
    public void controlActivityShowsEachEmailItsCode() throws Exception {
        // Each email claims the next free code in the order of sign-in.
        startPromoServer(PACKAGE + " RIVER-1\n" + PACKAGE + " RIVER-2");
        MainActivity activity = open(watchWith(true));
        assertEquals(activity.getString(R.string.promo_code, "RIVER-1"), codeShownTo(activity, "ann@example.com"));
        assertEquals(activity.getString(R.string.promo_code, "RIVER-2"), codeShownTo(activity, "bob@example.com"));
        // With both codes held, the server sends an empty body, post returns "", and the no-code
        // text is shown.
        assertEquals(activity.getString(R.string.no_promo_code), codeShownTo(activity, "cy@example.com"));
    }

    @Test
    public void watchFaceListStoresTheChoice() throws Exception {
        MainActivity activity = open(null);
        // Robolectric records the started intent instead of launching it, so the list is built
        // below from that same intent.
        activity.findViewById(R.id.watch_preview_layout_option).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchFaceListActivity.class.getName(), list.getComponent().getClassName());
        WatchFaceListActivity faces = Robolectric.buildActivity(WatchFaceListActivity.class, list).setup().get();
        // Clicking row 1 saves that row's text and finishes the list.
        shadowOf(faces.getListView()).performItemClick(1);
        assertEquals(activity.getResources().getStringArray(R.array.watch_faces)[1],
                SharedPref.read(SharedPref.SELECTED_IMAGE, ""));
        assertTrue(faces.isFinishing());
        // A new list instance reads the saved text back and checks the same row.
        faces = Robolectric.buildActivity(WatchFaceListActivity.class, list).setup().get();
        assertEquals(1, faces.getListView().getCheckedItemPosition());
    }

    /** Starts the app as the launcher does, or as the watch face's config does when peerId is set. */
    private static MainActivity open(String peerId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (peerId != null) {
            intent.putExtra("android.support.wearable.watchface.extra.PEER_ID", peerId);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Glide loads the header on its own threads: a load left half done would stall the next test's.
        ImageView header = (ImageView) activity.findViewById(R.id.main_logo);
        // Up to 250 rounds of 20 ms, about 5 s, ending as soon as the drawable is set; each idle
        // runs what Glide posted to the main thread.
        for (int i = 0; i < 250 && header.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Opens the app and returns the rate dialog that this open shows, or null. */
    private static Dialog openRateDialog() throws InterruptedException {
        // The latest dialog stays set across opens, so the check compares identity: the same
        // object means this open showed no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        open(null);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    /** A new stand-in watch whose config holds NON_MILITARY_TIME; returns its node id. */
    private static String watchWith(boolean nonMilitaryTime) {
        // The pre-increment makes the first node "watch1".
        String node = "watch" + ++watches;
        DataMap config = new DataMap();
        config.putBoolean(MainActivity.KEY_NON_MILITARY_TIME, nonMilitaryTime);
        Wearable.MessageApi.sendMessage(null, node, MainActivity.PATH_WITH_FEATURE, config.toByteArray());
        return node;
    }

    /** Taps the promo button and answers the sign-in screen; returns the activity started then, or null. */
    private static Intent signIn(MainActivity activity, String email) {
        activity.findViewById(R.id.floatingActionButtonPromo).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(Auth.SignInApi.ACTION_SIGN_IN, signIn.getAction());
        // RESULT_OK with EXTRA_EMAIL gives the stub an account holding that email.
        shadowOf(activity).receiveResult(signIn, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                email == null ? null : new Intent().putExtra(Auth.SignInApi.EXTRA_EMAIL, email));
        // This returns null when the sign-in result started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String codeShownTo(MainActivity activity, String email) throws Exception {
        Activity control = Robolectric.buildActivity(ControlActivity.class, signIn(activity, email)).setup().get();
        finishBackgroundWork();
        // ControlActivity's only view is its TextView, which setContentView places as the first
        // child of the content frame.
        ViewGroup content = (ViewGroup) control.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private void startPromoServer(String codes) throws Exception {
        // Each line of the file is read by PromoServer as "package code".
        File file = File.createTempFile("codes", ".txt");
        Files.write(file.toPath(), codes.getBytes("UTF-8"));
        // The server listens on the port from R.string.source, so the app's posts reach it.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.source)).getPort();
        promoServer = PromoServer.start(port, file.getPath());
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    private static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time, so countDown runs only after every task queued
        // through execute() before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling then runs the onPostExecute calls those tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView preview(MainActivity activity) {
        return (TextView) activity.findViewById(R.id.time_preview);
    }

    private static RadioButton radio(MainActivity activity, int id) {
        return (RadioButton) activity.findViewById(id);
    }

    /** The preview shows one moment of this test, in the pattern's format. */
    private static void assertPreview(String pattern, MainActivity activity) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String shown = preview(activity).getText().toString();
        // Either instant passes, so a minute that rolls over during the test does not fail it, and
        // the failure message shows the text that was shown.
        assertTrue(shown, shown.equals(format.format(new Date(testStart))) || shown.equals(format.format(new Date())));
    }
}
