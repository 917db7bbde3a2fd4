package com.zaldenex.h5sword;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.zaldenex.crasheye.Crasheye;

import java.util.Date;

public class MainActivity extends Activity {

    /**
     * Set in the constructor, so getMainActivity returns the most recently constructed instance
     * rather than the one on screen.
     */
    private static MainActivity mainActivity;
    /**
     * Static flags that gate login(): X5 setup sets the first, SYVERIO's onInitSuccess sets the
     * second, and onDestroy clears only the SYVERIO one.
     */
    public static boolean mX5Loaded = false;
    public static boolean mSYVERIOLoaded = false;

    // 两次返回键之间的计时
    private long exitTime = 0;

    /**
     * The authInfo from the last successful login; it is used to rebuild the login URL for reload
     * and to recognise that URL in onReceivedError.
     */
    public String mAuthInfo;

    public WebView mGamePage;

    ProgressBar mProgressBar;

    private boolean isOnBackground = false;
    private long backgroundTime = 0;

    /**
     * Created when the field is initialised with the activity, so it posts SDK results back to the
     * thread that built the activity.
     */
    Handler mHandler = new Handler();

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public MainActivity() {
        mainActivity = this;
    }

    private ScreenObserver mScreenObserver;

    /**
     * Called only from onInitedX5, after the X5 environment is ready, so that the settings and
     * clients are in place before any URL is loaded into mGamePage.
     */
    private void initGameViewClient() {
        final AssetManager assetManager = getAssets();
        initWebViewSettings(mGamePage.getSettings());
        mGamePage.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(Constants.TAG, String.format("[%s]%s <%s:%d>",
                        consoleMessage.messageLevel(), consoleMessage.message(),
                        consoleMessage.sourceId(), consoleMessage.lineNumber()));
                return super.onConsoleMessage(consoleMessage);
            }

        });

        mGamePage.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                // This runs for every page that finishes, including the error page, so the
                // progress bar shown at startup or at logout is hidden by whichever page loads
                // next.
                mGamePage.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 登录页或游戏首页加载失败时切换到错误页面, 由其触发重试
                Uri uri = request.getUrl();
                Log.d(Constants.TAG, "onReceivedError: " + error.getDescription() + " " + uri);
                if (uri.toString().equals(String.format("https://h5-server.game.example:6066/xg/login?authInfo=%s", mAuthInfo))) {
                    mGamePage.loadUrl(String.format("https://h5-dl.game.example/xg/login_error_callback.html?error=%s&action=%s",
                            "html_error", "h5sword://reload"));
                } else if (uri.getPath().equals("/xg/index.html")) {
                    mGamePage.loadUrl(String.format("https://h5-dl.game.example/xg/login_error_callback.html?error=%s&action=%s",
                            "html_error", "h5sword://reload"));
                }
            }


            // 该方法传入的是url字符串, 仅在 API level 21 以下处理
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The two shouldInterceptRequest overloads split the work by API level, this one
                // below 21 and the request overload at 21 and above, so a resource is looked up
                // locally at most once.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    return super.shouldInterceptRequest(view, url);
                }
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return super.shouldInterceptRequest(view, url);
                }

                String scheme = uri.getScheme().trim();
                if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    // Only http and https URLs are offered to Constants.loadLocalRes; a null
                    // result lets the request go to the network as usual.
                    WebResourceResponse response = Constants.loadLocalRes(uri, assetManager);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            // 该方法传入的是请求对象, 仅在 API level 21 及以上处理
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (android.os.Build.VERSION.SDK_INT < 21) {
                    return super.shouldInterceptRequest(view, request);
                }
                // Guards against a null request or URL by handing the call back to the default
                // implementation, which loads from the network.
                if (request == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                Uri uri = request.getUrl();
                if (uri == null) {
                    return super.shouldInterceptRequest(view, request);
                }

                String scheme = uri.getScheme().trim();
                if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    WebResourceResponse response = Constants.loadLocalRes(uri, assetManager);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancels the load whenever the certificate check fails, so the page gets no
                // response and the error is only logged.
                sslErrorHandler.cancel();
                Log.d(Constants.TAG, "onReceivedSslError: " + sslError.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // URLs with any other scheme return false and the WebView loads them normally.
                // Every h5sword URL returns true below, including one whose host matches no
                // branch, so those URLs never navigate.
                if (!"h5sword".equals(uri.getScheme())) {
                    return false;
                }

                String func = uri.getHost();
                if(func.equals("pay")) {
                    // Every pay outcome is only logged; nothing is sent back to the page.
                    SYVERIO.getInstance().pay(MainActivity.this, Constants.makePayInfo(uri), new PayCallBack(){
                        @Override
                        public void onPayCancel(PayInfo payInfo, PayResult payResult) {
                            Log.d(Constants.TAG, "onPayCancel." + payResult.getCode() + " " + payResult.getMsg() + ",channelCode = " +payResult.getChannelCode());
                        }

                        @Override
                        public void onPayFail(PayInfo payInfo, PayResult payResult) {
                            Log.d(Constants.TAG, "onPayFail." + payResult.getCode() + " " + payResult.getMsg() + ",channelCode = " +payResult.getChannelCode());
                        }

                        @Override
                        public void onPayOthers(PayInfo payInfo, PayResult payResult) {
                            Log.d(Constants.TAG, "onPayOthers." + payResult.getCode() + " " + payResult.getMsg() + ",channelCode = " +payResult.getChannelCode());
                        }

                        @Override
                        public void onPayProgress(PayInfo payInfo, PayResult payResult) {
                            Log.d(Constants.TAG, "onPayProgress." + payResult.getCode() + " " + payResult.getMsg() + ",channelCode = " +payResult.getChannelCode());
                        }

                        @Override
                        public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
                            Log.d(Constants.TAG, "onPaySuccess." + payResult.getCode() + " " + payResult.getMsg() + ",channelCode = " +payResult.getChannelCode());
                        }
                    });
                }
                else if (func.equals("reportCreateRole")) {
                    RoleInfo roleInfo = Constants.makeRoleInfo(uri);
                    // The creation time is stamped on the device at the moment the page reports
                    // the new role.
                    roleInfo.setRoleCreateTime(new Date());
                    SYVERIO.getInstance().onCreateRole(roleInfo);
                }
                else if (func.equals("reportEnterGame")) {
                    SYVERIO.getInstance().onEnterGame(Constants.makeRoleInfo(uri));
                }
                else if (func.equals("reportRoleLevelUp")) {
                    SYVERIO.getInstance().onRoleLevelup(Constants.makeRoleInfo(uri));
                }
                else if (func.equals("reportEvent")) {
                    // The role fields come from the same query string as eventId and eventDesc;
                    // the count is fixed at 1 and the last argument is null.
                    SYVERIO.getInstance().onEvent(Constants.makeRoleInfo(uri),
                            uri.getQueryParameter("eventId"),
                            uri.getQueryParameter("eventDesc"),
                            1,
                            null);
                }
                else if (func.equals("login")) {
                    login();
                }
                else if (func.equals("reload")) {
                    // Rebuilds the login URL from the stored mAuthInfo, so a retry from the error
                    // page uses the last successful login.
                    mGamePage.loadUrl(String.format("https://h5-server.game.example:6066/xg/login?authInfo=%s", mAuthInfo));
                }
                else if (func.equals("logout")) {
                    // Hides the game and shows the progress bar until onLogoutFinish closes the
                    // socket and login() starts again.
                    mGamePage.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    SYVERIO.getInstance().logout(MainActivity.this, null);
                }
                return true;
            }
        });
    }

    private void initWebViewSettings(WebSettings webSettings){
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Sets no real limit on the app cache size and stores the cache under the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = this.getCacheDir().getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void initX5() {
        // If the X5 core is already initialised, setup continues at once; otherwise it continues
        // from the SDK callback.
        if(QbSdk.isTbsCoreInited()) {
            Log.d(Constants.TAG, "QbSdk.isTbsCoreInited: true");
            onInitedX5();
        } else {
            Log.d(Constants.TAG, "QbSdk.isTbsCoreInited: false");
            // x5内核初始化接口
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                /**
                 * onViewInitFinished表示x5内核初始化完成
                 * isX5:表示x5内核是否成功被加载
                 */
                @Override
                public void onViewInitFinished(boolean isX5) {
                    // onInitedX5 is called whatever isX5 reports, so the game page is set up even
                    // when the X5 core did not load.
                    Log.d(Constants.TAG, "QbSdk.isTbsCoreInited:" + isX5);
                    onInitedX5();
                }
            });
        }
    }

    private void login() {
        // Login needs both the X5 WebView and SYVERIO to be ready. This is called from both init
        // paths, so whichever one finishes second starts the SDK login. If either flag is still
        // false, the call does nothing.
        if (mX5Loaded && mSYVERIOLoaded) {
            SYVERIO.getInstance().login(this, null);
        }
    }

    private void onInitedX5() {
        // The WebView clients are installed before the flag is set, so a login started by this
        // call or a later one loads into a fully configured page.
        initGameViewClient();
        mX5Loaded = true;
        login();
    }

	public void exit() {
		// A first back press shows a toast, and a second one within 2000 ms closes the app.
		// Example: a press at 10,000 ms shows the toast and sets exitTime to 10,000; a press at
		// 11,500 ms gives a difference of 1,500, which is not over 2,000, so the app exits.
		if (System.currentTimeMillis() - exitTime > 2000) {
            String exitString = Constants.getString(this, "exitTips");
			Toast.makeText(getApplicationContext(), exitString, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// Finishing the activity is followed by ending the whole process.
			System.exit(0);
		}
	}

    /**
     * This and the lifecycle methods below forward each event to SYVERIO after the framework's own
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SYVERIO.getInstance().onBackPressed(this);
    }

    /**
     * Posting to mGamePage runs the script on the view's thread, and the JavaScript try/catch
     * keeps this quiet if the page has no Game object yet.
     */
    public void onBringToForeground() {
        if (mGamePage != null) {
            mGamePage.post(new Runnable() {
                @Override
                public void run() {
                    mGamePage.loadUrl("javascript:try{Game.dispatcher.dispatchEventWith(Game.EVENT.BringToForeground)}catch(e){}");
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SYVERIO.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(Constants.getLayout(this, "activity_main"));
        mProgressBar = findViewById(Constants.getId(this, "progressBar"));
        mProgressBar.setVisibility(View.VISIBLE);

        mGamePage = findViewById(Constants.getId(this, "canvas"));

        // Applied after the content view is set, because it works on the layout that
        // setContentView creates.
        AndroidBug5497Workaround.assistActivity(this);

        // Both ready flags are expected to be false when the activity is created, so that login()
        // waits for this instance's own X5 and SYVERIO setup.
        assert (!mX5Loaded);
        assert (!mSYVERIOLoaded);

        initX5();

        // The user callback is registered before SYVERIO's onCreate, so any init result that call
        // produces has a receiver.
        SYVERIO.getInstance().setUserCallBack(new UserCallBack() {
            @Override
            public void onInitFail(int optCode, String authInfo, String msg) {
                Log.d(Constants.TAG, "onInitFail" + authInfo + msg);
            }

            @Override
            public void onInitSuccess(final int optCode, final String authInfo, final String msg) {
                Log.d(Constants.TAG, "onInitSuccess " + authInfo + " " + msg);
                // The flag is set and login() is called on the handler's thread, the same thread
                // that calls login() from the X5 path.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSYVERIOLoaded = true;
                        login();
                    }
                });
            }

            @Override
            public void onLoginCancel(int optCode, String authInfo) {
                // A cancelled login hides the game and asks for login again, so the player stays
                // in the login flow until it succeeds.
                mGamePage.post(new Runnable() {
                    @Override
                    public void run() {
                        mGamePage.setVisibility(View.INVISIBLE);
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
                Log.d(Constants.TAG, "onLoginCancel" + authInfo);
            }

            @Override
            public void onLoginFail(int optCode, String authInfo, String msg) {
                Log.d(Constants.TAG, "onLoginFail" + authInfo + msg);
            }

            @Override
            public void onLoginSuccess(int optCode, final String authInfo) {
                Log.d(Constants.TAG, "onLoginSuccess");
                // mAuthInfo is stored before the URL is loaded, so onReceivedError and the reload
                // action can match and rebuild this same URL.
                mGamePage.post(new Runnable() {
                    @Override
                    public void run() {
                        mAuthInfo = authInfo;
                        mGamePage.loadUrl(String.format("https://h5-server.game.example:6066/xg/login?authInfo=%s", authInfo));
                    }
                });
            }

            @Override
            public void onLogoutFinish(int optCode, String authInfo) {
                mGamePage.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the page's socket, if it has one, before hiding the view; the
                        // try/catch ignores pages without a net object.
                        mGamePage.loadUrl("javascript:try{if (net.socket) {net.close()}}catch(e){}");
                        mGamePage.setVisibility(View.INVISIBLE);
                    }
                });
                // After logout the SDK login is started again straight away, since both ready
                // flags are still set.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
                Log.d(Constants.TAG, "onLogoutFinish" + authInfo);
            }
        });

        SYVERIO.getInstance().onCreate(this);

        mScreenObserver = new ScreenObserver(this);
        // Screen-off sends the page to the background and unlock brings it back; turning the
        // screen on alone does nothing, because the lock screen may still be showing.
        mScreenObserver.startObserver(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                // 手机屏幕点亮
            }

            @Override
            public void onScreenOff() {
                // 手机进入锁屏
                MainActivity.this.onPushToBackground();
            }

            @Override
            public void onUserPresent() {
                // 手机解锁
                MainActivity.this.onBringToForeground();
            }
        });


        Crasheye.setLogging(1000, Constants.TAG);
        Crasheye.init(this, "YOUR_CRASHEYE_APP_KEY");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SYVERIO.getInstance().onDestroy(this);
        // Clears the SYVERIO flag so that a new activity must wait for its own onInitSuccess
        // before logging in.
        mSYVERIOLoaded = false;

        // Stops the observer that onCreate started.
        mScreenObserver.shutdownObserver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to exit()'s double-press check instead of the default handling;
        // other keys are handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        SYVERIO.getInstance().onNewIntent(this, newIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SYVERIO.getInstance().onPause(this);
    }

    // 通知网页应用进入后台
    public  void onPushToBackground() {
        // Does nothing while mGamePage is null.
        if (mGamePage != null) {
            mGamePage.post(new Runnable() {
                @Override
                public void run() {
                    // Like onBringToForeground, this posts the script to the view's thread and
                    // wraps it in try/catch.
                    mGamePage.loadUrl("javascript:try{Game.dispatcher.dispatchEventWith(Game.EVENT.PushToBackground)}catch(e){}");
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SYVERIO.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYVERIO.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SYVERIO.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SYVERIO.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SYVERIO.getInstance().onStop(this);
    }
}
