package com.fensato.zidian;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does and plays a user's steps from the system property "steps":
 * each step, separated by ';', is a bridge call "cmd|p1|p2" made through the WebView's
 * "runAndroid" object, or "back". Run it with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        System.out.println(activity.IS_LOADDB ? "database reused" : "database copied from the assets");
        System.out.println("loaded " + shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("runAndroid");
        Method check = bridge.getClass().getMethod("check", String.class, String.class, String.class);
        check.setAccessible(true);
        // Without the property there is one empty step, which is skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // Tells a back that left the WebView's history apart from one that closed the app.
                System.out.println("back: " + (activity.isFinishing() ? "activity finished"
                        : "WebView went back to " + webView.getUrl()));
            } else if (!step.isEmpty()) {
                // The appended "||" and the limit of -1 always give at least three parts. For
                // example, "search|好" becomes ["search","好","",""]. Missing parameters arrive as
                // "", never null.
                String[] p = (step + "||").split("\\|", -1);
                System.out.println(step + " -> " + check.invoke(bridge, p[0], p[1], p[2]));
            }
        }
    }
}
