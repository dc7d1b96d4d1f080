/*
 * Starts one BackendServer for the whole JVM and, before every test, points the app's API and the
 * IM callback at it, resets IM state and grants runtime permissions. Helpers create members over
 * plain HTTP, walk the login screens as a user would, and launch activities from the Intents a
 * screen started. View actions are followed by idling the main looper. waitUntil alternates short
 * looper runs with real sleeps, because HTTP answers arrive on other threads.
 */
package com.zaltenor.miaosheng.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.ImServer;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.GoldsAfterLoginedActivity;
import com.zaltenor.miaosheng.app.activity.LoginActivity;
import com.zaltenor.miaosheng.app.activity.MainActivity;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the tests share: the backend and IM replacements on this machine, launching a screen,
 * typing, tapping and waiting for the answers to land on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created by the first test and reused by all later ones in the same JVM.
     */
    protected static BackendServer server;

    @Before
    public void startReplacements() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        API.BASE_URL = server.baseUrl();
        ImServer.get().setCallbackUrl(server.baseUrl() + "im/callback");
        ImServer.get().reset();
        Utils.mLocationClient = null; // each test has a new application: a client made in an earlier one reads that one's device
        // Granted up front, so checks such as the CAMERA one in SelectPicPopupWindow.takeOrPick go
        // straight on instead of requesting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    /** Signs a member up on the backend (sms code, step 1, step 2) and answers the member id. */
    protected static String signUp(String mobile, String password, String name) throws Exception {
        // The code sent here is read back from the server for step 1. The password goes as its MD5
        // in both steps, and the name is URL-encoded because it may hold Chinese text.
        post("index/sendsms", "mobile=" + mobile + "&sms_type=1");
        post("index/registerNext", "mobile=" + mobile + "&pwd=" + MD5Util.md5(password)
                + "&verification_code=" + server.codeFor(mobile));
        post("index/registers", "mobile=" + mobile + "&pwd=" + MD5Util.md5(password) + "&member_sex=1&member_name="
                + URLEncoder.encode(name, "UTF-8"));
        return server.memberId(mobile);
    }

    /** Signs a member up, takes his first-login gold so that login goes straight to the main screen, logs him in and answers his id. */
    protected static String loggedIn(String mobile, String password, String name) throws Exception {
        String id = signUp(mobile, password, name);
        post("Houses/loginGiveGold", "member_id=" + id);
        login(mobile, password);
        return id;
    }

    /**
     * Posts an already encoded form and answers the whole response text; the "\A" delimiter makes
     * Scanner.next return everything at once. An error status makes getInputStream throw.
     */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Logs in on the launcher as a user does and answers the main screen it leads to. */
    protected static MainActivity login(String mobile, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_userpwd, password);
        tap(login, R.id.login_btn_login);
        Intent[] started = new Intent[1];
        // Login answers on another thread, so this waits for the next started Intent and launches
        // whatever class it names.
        waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        Activity shown = launch(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class),
                started[0]);
        // After a first login this screen comes first and moves on to the main screen with no tap,
        // so it is waited out too.
        if (shown instanceof GoldsAfterLoginedActivity) {
            waitUntil(() -> (started[0] = shadowOf(shown).getNextStartedActivity()) != null);
            return launch(MainActivity.class, started[0]);
        }
        return (MainActivity) shown;
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and visible, so the returned activity's views are ready
        // to be found and clicked.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the screen that {@code from} started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A wrong screen fails here, with the started component in the message.
        assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(screen.getName()));
        return launch(screen, started[0]);
    }

    /** The Intent that {@code from} started next, without launching it (waits: some start after an answer). */
    protected static Intent started(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Sets the text directly with no key events, so only text watchers react.
     */
    protected static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    protected static void tap(Activity on, int id) {
        View view = on.findViewById(id);
        // Fails on a view with no click listener, since performClick then returns false.
        assertTrue(view.performClick());
        idle();
    }

    /** Taps a radio button (its group listens, not the button). */
    protected static void select(Activity on, int id) {
        on.findViewById(id).performClick();
        idle();
    }

    /** Pulls the list's refresh layout up (dy < 0, load more) or down (refresh) as a finger does. */
    protected static void pull(View layout, float dy) {
        // Down at the centre, a move of a tenth of dy, then the full dy and up, 10 ms apart; the
        // layout must already have a size.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Taps the row or cell at position of a list or grid. */
    protected static void pick(android.widget.AdapterView<?> list, int position) {
        // Uses a newly made row from the adapter, not the one on screen, so positions that are not
        // shown work too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The row at position of a list, as its adapter makes it (its buttons call the adapter's listeners). */
    protected static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(android.widget.AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Whether the backend has member who following member whom (friends follow each other). */
    protected static boolean follows(String who, String whom) {
        // whom must be numeric text: it is parsed and compared as a JSON integer in the follower's
        // "follows" array.
        return server.memberState(who).getAsJsonArray("follows").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(whom)));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (HTTP answers come on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of 10 ms looper time plus a 10 ms sleep, then one last check that
        // fails with "timed out". Moving the looper clock also lets delayed posts such as
        // countdowns fire.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
