/*
 * Launches whatever activity the manifest names as launcher, with the shared backend from
 * AppTestBase. It draws the whole window into a bitmap, writes it as a PNG under target/screens,
 * and prints the screen name, server URL and file path. Native graphics and a fixed 360x640 dp
 * xhdpi configuration give the picture real pixels at a known size.
 */
package com.zaltenor.miaosheng.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the manifest's launcher in Robolectric, with the backend and IM replacements on this
 * machine, and a screenshot of what it shows in target/screens/login.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // Runs tasks posted during setup, so the drawing shows their results.
        idle();
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/login.png");
        // Creates target/screens on the first run; an existing directory is left as it is.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + shown.getClass().getSimpleName() + " against " + server.baseUrl()
                + "; screenshot: " + png.getAbsolutePath());
    }
}
