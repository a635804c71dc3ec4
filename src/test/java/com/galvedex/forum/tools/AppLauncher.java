/*
 * Drives the app inside Robolectric from a plain `main`. `main` passes the activity name and
 * extras to the JUnit test through system properties, and makes sure a forum server is listening
 * first. The `launch` test then builds the chosen activity, lets its looper and network settle,
 * and saves a screenshot. It then follows the intent that activity started, up to five screens,
 * and prints the class of the last one.
 */
package com.galvedex.forum.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (Robolectric) as a user starts it: the given activity (the launcher by default)
 * with string extras (another activity after the launcher has run once), then every activity it starts in turn;
 * saves a PNG of each under target/ and prints the top one.
 * Usage: AppLauncher [activity-class] ["key=value key2=value2"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    static final String LAUNCHER = "com.galvedex.forum.dh_ui.WelcomeActivity";

    public static void main(String[] args) throws Exception {
        // System properties carry the arguments because `JUnitCore` runs the test in this same
        // JVM, and the test reads them back with defaults; an empty first argument keeps the
        // launcher.
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("app.activity", args[0]);
        if (args.length > 1) System.setProperty("app.extras", args[1]);
        startServerUnlessRunning();
        // The exit code is 0 only when the test passed, and each failure's stack trace is printed
        // first.
        org.junit.runner.Result r = JUnitCore.runClasses(AppLauncher.class);
        for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println("failed: " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static void startServerUnlessRunning() throws Exception {
        // A successful connection to port 80 on localhost counts as a running server; any
        // `IOException`, such as a refused connection, starts `forumserver.ForumServer` through
        // its static `start`, hence the null receiver.
        try (Socket s = new Socket("127.0.0.1", 80)) {
            System.out.println("forum server already running");
        } catch (java.io.IOException e) {
            Class.forName("forumserver.ForumServer").getMethod("start").invoke(null);
        }
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent();
        String extras = System.getProperty("app.extras", "").trim();
        // Extras are whitespace-separated pairs and `split("=", 2)` keeps any later '=' in the
        // value: "fid=2 q=a=b tid" gives fid "2", q "a=b" and tid "".
        for (String pair : extras.isEmpty() ? new String[0] : extras.split("\\s+")) {
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Class<?> cls = Class.forName(System.getProperty("app.activity", LAUNCHER));
        // Any activity other than the launcher is opened only after a full launcher run, so what
        // the launcher stores is already in place.
        if (!cls.getName().equals(LAUNCHER)) {
            // a user reaches another screen after the launcher has run once and saved what it saves (the splash ad "ad")
            Activity first = Robolectric.buildActivity(Class.forName(LAUNCHER).asSubclass(Activity.class)).setup().get();
            settle();
            while (shadowOf(first).getNextStartedActivity() != null) ;
        }
        Activity top = null;
        // At most five screens are followed; the chain also stops when an activity starts nothing
        // or starts an intent without a component.
        for (int n = 1; cls != null && n <= 5; n++) {
            // Intents read from the started queue are reused as-is, and `setClass` points each one
            // at the class being built.
            intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
            top = (Activity) Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
            settle();
            // Files are named by step and simple class name, e.g. screen-1-WelcomeActivity.png,
            // and the relative target/ directory must already exist.
            screenshot(top, "target/screen-" + n + "-" + cls.getSimpleName() + ".png");
            intent = shadowOf(top).getNextStartedActivity();
            cls = intent == null || intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        }
        System.out.println("top activity: " + top.getClass().getName());
    }

    /** Runs the main looper and pending HTTP until the screen settles (the splash animation takes 2 s). */
    static void settle() throws InterruptedException {
        // 40 rounds advance the main looper by 4 s of virtual time in total, each paired with a 25
        // ms real sleep so replies from network threads can arrive and be run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    static void screenshot(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView().getRootView();
        // A view that has not been laid out reports size 0, and `createBitmap` rejects zero sizes,
        // so each side is at least 1 pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shown: " + a.getClass().getName() + " -> " + path);
    }
}
