/*
 * Launches MainActivity under Robolectric and checks how it starts up: the dictionary database is
 * copied from the assets on the first launch and reused after that, a failed copy finishes the
 * activity, and the page loads full screen with the bridge attached. The tests also check that
 * back steps through WebView history before finishing, and that a certificate error cancels the
 * load. launch is shared with BridgeTest, and tests delete or reshape the database path first so
 * each one starts from a known file state.
 */
package com.fensato.zidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The database path inside Robolectric's simulated file system; deleting it forces the next
     * launch to copy again.
     */
    private static final File DB = new File("/data/data/com.fensato.zidian/databases/xhzd.db");

    static MainActivity launch() {
        // setup drives the activity through create, start and resume, so the page has been loaded
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void pressBack(MainActivity activity) {
        // Sends both key down and key up, as a real press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchCopiesTheDictionaryOnceAndLoadsThePageFullScreen() {
        DB.delete();
        MainActivity activity = launch();
        // False after a copy; the second launch finds the file and reports true.
        assertFalse(activity.IS_LOADDB);
        assertTrue(DB.length() > 0);
        assertTrue(launch().IS_LOADDB);

        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("runAndroid"));
        assertEquals("file:///android_asset/web/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedCopyClosesTheActivity() throws Exception {
        File folder = DB.getParentFile();
        DB.delete();
        // With the database gone the folder is empty, so delete succeeds and a plain file can take
        // its name, which makes the copy fail.
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            // Only create is run, and the failed copy has already finished the activity by the
            // time it returns.
            assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        } finally {
            // Removes the blocking file so later launches can create the folder again.
            folder.delete();
        }
    }

    @Test
    public void backGoesBackInTheWebViewThenFinishes() {
        MainActivity activity = launch();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory("file:///android_asset/web/index.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/web/index.html#zi");
        // Two history entries let the first back press go back inside the WebView; the second
        // finds no history left and finishes the activity.
        pressBack(activity);
        assertEquals("file:///android_asset/web/index.html", webView.getUrl());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        MainActivity activity = launch();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // A one-element array, because the anonymous handler can only capture effectively final
        // locals yet must record the cancel.
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        assertTrue(cancelled[0]);
    }
}
