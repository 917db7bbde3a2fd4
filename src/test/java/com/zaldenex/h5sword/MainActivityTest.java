/*
 * Drives MainActivity under Robolectric and reads its effects in three ways. The first is the last
 * URL the shadow WebView loaded. The second is the WebViewClient and WebChromeClient taken from
 * the shadow and called directly. The third is the per-tag logs written by the stub SDKs. start
 * builds a fully set-up activity for each test. navigate and receiveError call the client and then
 * drain the main looper, so any work the activity posts has run before the assertions. log and
 * lastLog are static so AppTest can share them.
 */
package com.zaldenex.h5sword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenex.h5sword.qihoo.R;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity appends its current mAuthInfo to this prefix. The SDK stub makes a new random
     * UUID on every login, so a changed mAuthInfo shows that a fresh login took place.
     */
    static final String LOGIN = "https://h5-server.game.example:6066/xg/login?authInfo=";
    /**
     * The page the activity loads when the login page or the index page fails to load.
     */
    static final String ERROR_PAGE =
            "https://h5-dl.game.example/xg/login_error_callback.html?error=html_error&action=h5sword://reload";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView view;

    @Before
    public void start() {
        // The flags belong to the process; each test starts as a new process would.
        MainActivity.mX5Loaded = false;
        MainActivity.mSYVERIOLoaded = false;
        // setup runs create through resume, and the first SDK login already happens during it, as
        // the first test checks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = (WebView) activity.mGamePage.getView();
        // Drains tasks that set-up posted, so each test starts from a settled state.
        idle();
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String lastLog(String tag) {
        List<String> messages = log(tag);
        // Throws IndexOutOfBoundsException if nothing was logged under the tag.
        return messages.get(messages.size() - 1);
    }

    WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    String lastUrl() {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Returns true when the client claimed the URL itself (the h5sword scheme), and false when the
     * WebView should load it.
     */
    boolean navigate(String url) {
        boolean handled = client().shouldOverrideUrlLoading(view, url);
        idle();
        return handled;
    }

    /**
     * A fake main-frame GET request, enough for the error and intercept callbacks.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Error code -2 is WebViewClient.ERROR_HOST_LOOKUP, which mimics a failed DNS lookup.
     */
    void receiveError(String url) {
        client().onReceivedError(view, request(url), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        idle();
    }

    @Test
    public void gameScreenLogsInAndShowsThePageWhenItFinishes() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The progress bar stays up until the page reports it has finished loading.
        assertEquals(View.VISIBLE, activity.mProgressBar.getVisibility());
        assertEquals("login authInfo=" + activity.mAuthInfo, lastLog("SYVERIO"));
        assertEquals(LOGIN + activity.mAuthInfo, lastUrl());

        client().onPageFinished(view, lastUrl());
        assertEquals(View.VISIBLE, activity.mGamePage.getVisibility());
        assertEquals(View.INVISIBLE, activity.mProgressBar.getVisibility());

        shadowOf(view).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("ready", "main.js", 7, ConsoleMessage.MessageLevel.LOG));
        // Console output is logged as "[LEVEL]message <source:line>".
        assertEquals("[LOG]ready <main.js:7>", lastLog(Constants.TAG));
    }

    @Test
    public void gameFilesComeFromAssetsAndOthersFromTheNetwork() throws Exception {
        // Host and query (?v=2) play no part: the path resource/default.res.json alone is matched
        // to a bundled asset.
        WebResourceResponse local = client().shouldInterceptRequest(view,
                request("https://cdn.game.example/resource/default.res.json?v=2"));
        assertEquals("application/json", local.getMimeType());
        assertEquals('{', local.getData().read());

        // A null response lets the WebView fetch the resource itself. That happens for index.html,
        // for a file with no asset, and for a file: URL.
        assertEquals(null, client().shouldInterceptRequest(view, request("https://cdn.game.example/xg/index.html")));
        assertEquals(null, client().shouldInterceptRequest(view, request("https://cdn.game.example/missing.png")));
        assertEquals(null, client().shouldInterceptRequest(view, request("file:///android_asset/resource/default.res.json")));
    }

    @Test
    public void payHandsThePayInfoToTheSdkAndLogsTheUnpaidResult() {
        assertTrue(navigate("h5sword://pay?payInfo={\"uid\":\"u1\",\"productId\":\"p1\",\"productName\":\"Gems\","
                + "\"productDesc\":\"60 gems\",\"productUnit\":\"gem\",\"productQuantity\":\"60\",\"totalAmount\":600,"
                + "\"payAmount\":600,\"currencyName\":\"CNY\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"9\","
                + "\"roleVipLevel\":\"1\",\"serverId\":\"s1\",\"zoneId\":\"7\",\"gameTradeNo\":\"t1\"}"));
        // The JSON sent zoneId 7, but the logged PayInfo shows zoneId=0, and the quoted "60" has
        // become the int 60.
        assertEquals("pay PayInfo{uid=u1, productId=p1, productName=Gems, productDesc=60 gems, productUnit=gem, "
                + "productQuantity=60, totalAmount=600, payAmount=600, currencyName=CNY, roleId=r1, roleName=Hero, "
                + "roleLevel=9, roleVipLevel=1, serverId=s1, zoneId=0, gameTradeNo=t1}", lastLog("SYVERIO"));
        // The stub always fails a payment with code -1 and message "unpaid". The activity logs
        // that as "onPayFail.<code> <msg>,channelCode = <channel>".
        assertEquals("onPayFail.-1 unpaid,channelCode = SYVERIO", lastLog(Constants.TAG));
    }

    @Test
    public void roleReportsReachTheSdk() {
        navigate("h5sword://reportCreateRole?roleInfo={\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        // roleCreateTime is the current time in milliseconds, so only digits are matched. zoneId=0
        // and zoneName=xg appear although the JSON gave neither.
        assertTrue(lastLog("SYVERIO").matches("onCreateRole RoleInfo\\{uid=u1, roleId=r1, roleLevel=null, serverId=null, "
                + "zoneId=0, roleName=Hero, zoneName=xg, roleCreateTime=\\d+}"));
        navigate("h5sword://reportEnterGame?roleInfo={\"uid\":\"u1\",\"serverId\":5}");
        // The numeric serverId 5 reaches the report as the string "5".
        assertTrue(lastLog("SYVERIO").startsWith("onEnterGame RoleInfo{uid=u1, roleId=null, roleLevel=null, serverId=5,"));
        navigate("h5sword://reportRoleLevelUp?roleInfo={\"uid\":\"u1\",\"roleLevel\":12}");
        assertTrue(lastLog("SYVERIO").startsWith("onRoleLevelup RoleInfo{uid=u1, roleId=null, roleLevel=12,"));
        navigate("h5sword://reportEvent?eventId=e1&eventDesc=boss&roleInfo={\"uid\":\"u1\"}");
        // Events go to the SDK with a count of 1, shown as x1.
        assertTrue(lastLog("SYVERIO").startsWith("onEvent e1 boss x1 RoleInfo{uid=u1,"));
    }

    @Test
    public void pageLoginReloadAndLogout() {
        String firstAuth = activity.mAuthInfo;
        // While the SDK-loaded flag is false, a page-requested login is ignored and mAuthInfo
        // stays the same.
        MainActivity.mSYVERIOLoaded = false;
        navigate("h5sword://login");
        assertEquals(firstAuth, activity.mAuthInfo);
        MainActivity.mSYVERIOLoaded = true;
        navigate("h5sword://login");
        String secondAuth = activity.mAuthInfo;
        assertFalse(firstAuth.equals(secondAuth));
        assertEquals(LOGIN + secondAuth, lastUrl());

        view.loadUrl("https://h5-dl.game.example/xg/index.html");
        // Reload goes back to the login URL with the current auth and does not start a new login.
        navigate("h5sword://reload");
        assertEquals(LOGIN + secondAuth, lastUrl());

        activity.mGamePage.setVisibility(View.VISIBLE);
        activity.mProgressBar.setVisibility(View.INVISIBLE);
        client().shouldOverrideUrlLoading(view, "h5sword://logout");
        assertEquals(View.INVISIBLE, activity.mGamePage.getVisibility());
        assertEquals(View.VISIBLE, activity.mProgressBar.getVisibility());
        String before = lastUrl();
        // Logout loads the socket-close script first and the new login URL in a later task.
        // Running one task at a time, up to 20, catches the script before idle would run past it.
        for (int task = 0; task < 20 && before.equals(lastUrl()); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("javascript:try{if (net.socket) {net.close()}}catch(e){}", lastUrl());
        idle();
        assertEquals(LOGIN + activity.mAuthInfo, lastUrl());
        assertFalse(secondAuth.equals(activity.mAuthInfo));

        // share is claimed by the client even though it changes nothing checked here. A plain
        // https URL is left for the WebView.
        assertTrue(navigate("h5sword://share"));
        assertFalse(navigate("https://h5-dl.game.example/xg/index.html"));
    }

    @Test
    public void cancelledLoginHidesTheGameAndAsksAgain() {
        String firstAuth = activity.mAuthInfo;
        activity.mGamePage.setVisibility(View.VISIBLE);
        // The stub reports a cancel through the activity's UserCallBack. The activity answers by
        // hiding the game and logging in again with a new UUID.
        com.syverio.client.api.SYVERIO.getInstance().cancelLogin();
        idle();
        assertEquals(View.INVISIBLE, activity.mGamePage.getVisibility());
        assertEquals(LOGIN + activity.mAuthInfo, lastUrl());
        assertFalse(firstAuth.equals(activity.mAuthInfo));
    }

    @Test
    public void loadFailureOfLoginOrIndexShowsTheErrorPage() {
        // A failure on any other page leaves the loaded URL unchanged.
        receiveError("https://h5-dl.game.example/xg/other.html");
        assertEquals(LOGIN + activity.mAuthInfo, lastUrl());
        receiveError(LOGIN + activity.mAuthInfo);
        assertEquals(ERROR_PAGE, lastUrl());
        view.loadUrl("about:blank");
        // The index page still counts when it carries a query string.
        receiveError("https://h5-dl.game.example/xg/index.html?v=3");
        assertEquals(ERROR_PAGE, lastUrl());

        final boolean[] cancelled = {false};
        client().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), LOGIN));
        // An SSL error is answered by cancelling the load; proceed is never needed for this to
        // pass.
        assertTrue(cancelled[0]);
    }

    @Test
    public void backgroundAndForegroundReachThePage() {
        controller.pause().stop();
        idle();
        // Stopping the only started activity tells the game it went to the background.
        assertEquals("javascript:try{Game.dispatcher.dispatchEventWith(Game.EVENT.PushToBackground)}catch(e){}", lastUrl());
        controller.restart().resume();
        idle();
        assertEquals("javascript:try{Game.dispatcher.dispatchEventWith(Game.EVENT.BringToForeground)}catch(e){}", lastUrl());

        // With another activity started, stopping this one leaves the app in the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        // about:blank marks the last URL so that any script loaded after it would show.
        view.loadUrl("about:blank");
        controller.pause().stop();
        idle();
        assertEquals("about:blank", lastUrl());

        // The screen broadcasts reach the page through the activity's ScreenObserver even while
        // the app is still in the foreground.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("javascript:try{Game.dispatcher.dispatchEventWith(Game.EVENT.PushToBackground)}catch(e){}", lastUrl());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals("javascript:try{Game.dispatcher.dispatchEventWith(Game.EVENT.BringToForeground)}catch(e){}", lastUrl());
    }

    @Test
    public void backShowsTheTipThenExitsOnASecondPressWithinTwoSeconds() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is not consumed; it only shows the exit tip.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.exitTips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // An empty checkPermission lets the manager be installed and all other checks pass.
        // checkExit turns System.exit into an exception, so the test JVM survives.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The clock has not moved since the first press, so this press falls within the two
            // seconds and exits with status 0.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleEventsReachTheSdk() {
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        activity.onBackPressed();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape).newIntent(new Intent("next"))
                .pause().saveInstanceState(new Bundle()).stop().restart().resume().destroy();
        List<String> sdk = log("SYVERIO");
        assertEquals(List.of("onActivityResult 1 -1", "onBackPressed", "onConfigurationChanged 2",
                        "onNewIntent Intent { act=next }", "onPause", "onSaveInstanceState", "onStop", "onRestart",
                        "onStart", "onResume", "onDestroy"),
                sdk.subList(sdk.indexOf("onActivityResult 1 -1"), sdk.size()));
        // Destroy clears the SDK-loaded flag and unregisters the screen receiver.
        assertFalse(MainActivity.mSYVERIOLoaded);
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void keyboardCoveringOverAQuarterShrinksTheContent() {
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int root = child.getRootView().getHeight();
        // Robolectric gives the display's size as the visible frame: the keyboard takes its lower part.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Example: with a root of 800, a visible height of 400 means the keyboard covers half.
        // That is over a quarter, so the content shrinks to 400.
        display.setHeight(root / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root / 2, child.getLayoutParams().height);

        // A visible height of 700 means the keyboard covers only an eighth, so the content gets
        // the full 800 back.
        display.setHeight(root - root / 8);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root, child.getLayoutParams().height);

        // An unchanged visible height leaves the content alone.
        child.getLayoutParams().height = 1;
        // The visible height is still 700, as on the last layout, so the content keeps the height
        // of 1 set above.
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, child.getLayoutParams().height);
    }

    @Test
    public void crashReportsStart() {
        // Crash logging is configured before init.
        assertEquals(List.of("setLogging 1000 sword5555", "init YOUR_CRASHEYE_APP_KEY"), log("Crasheye"));
    }

    @Test
    public void notifyGameRunsScriptInTheGamePage() {
        Constants.notifyGame("Game.pause()");
        // The load happens only after idle, so notifyGame posts it to the main looper and prefixes
        // the script with "javascript:".
        idle();
        assertEquals("javascript:Game.pause()", lastUrl());
    }
}
