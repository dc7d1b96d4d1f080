package com.zaltenor.miaosheng.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.ImServer;
import com.zaltenor.miaosheng.app.utils.API;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the jobs' tests share: the backend and IM replacements on this machine, launching a screen,
 * typing, tapping and waiting for the answers to land on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @Before
    public void startReplacements() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        API.BASE_URL = server.baseUrl();
        ImServer.get().reset();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the screen that {@code from} started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        waitUntil(() -> started != null);
        assertTrue("started " + started.getComponent(), started.getComponent().getClassName().equals(screen.getName()));
        return launch(screen, started);
    }

    protected static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    protected static void tap(Activity on, int id) {
        View view = on.findViewById(id);
        assertTrue(view.performClick());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers come on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
