package com.zaldenex.h5sword;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host, as a device would: the manifest's application, then the
 * launcher activity. Each URL in the app.urls property (one a line) goes to the game page's
 * WebViewClient as the WebView hands it a navigation. The run script calls this; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView view = (WebView) activity.mGamePage.getView();
        for (String url : System.getProperty("app.urls", "").split("\n")) {
            if (url.isEmpty()) {
                continue;
            }
            System.out.println("navigate: " + url);
            if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
                view.loadUrl(url);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("last loaded URL: " + shadowOf(view).getLastLoadedUrl());
    }
}
