// Stand-in for the channel SDK (sign-in and billing), which no registry serves. It lets the app run:
// init and login succeed (unless a test cancels one), logout finishes, and pay answers unpaid.
// Every hook logs what it got.
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;

import java.util.Map;
import java.util.UUID;

public class SYVERIO {
    public static final String TAG = "SYVERIO";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_UNPAID = -1;

    private static final SYVERIO INSTANCE = new SYVERIO();

    private UserCallBack userCallBack;

    public static SYVERIO getInstance() {
        return INSTANCE;
    }

    private static void log(String what) {
        Log.d(TAG, what);
    }

    public void setUserCallBack(UserCallBack callBack) {
        userCallBack = callBack;
    }

    public void onCreate(Activity activity) {
        log("onCreate " + activity.getClass().getSimpleName());
        userCallBack.onInitSuccess(CODE_SUCCESS, "", "init success");
    }

    public void login(Activity activity, String extra) {
        String authInfo = UUID.randomUUID().toString();
        log("login authInfo=" + authInfo);
        userCallBack.onLoginSuccess(CODE_SUCCESS, authInfo);
    }

    // What the user closing the login would do; only a test calls it.
    public void cancelLogin() {
        log("login cancelled");
        userCallBack.onLoginCancel(CODE_SUCCESS, "");
    }

    public void logout(Activity activity, String extra) {
        log("logout");
        userCallBack.onLogoutFinish(CODE_SUCCESS, "");
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
        log("pay " + payInfo);
        callBack.onPayFail(payInfo, new PayResult(CODE_UNPAID, "unpaid", TAG));
    }

    public void onCreateRole(RoleInfo roleInfo) {
        log("onCreateRole " + roleInfo);
    }

    public void onEnterGame(RoleInfo roleInfo) {
        log("onEnterGame " + roleInfo);
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
        log("onRoleLevelup " + roleInfo);
    }

    public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int count, Map<String, String> extra) {
        log("onEvent " + eventId + " " + eventDesc + " x" + count + " " + roleInfo);
    }

    public void onApplicationAttachBaseContext(Context base) {
        log("onApplicationAttachBaseContext " + base.getClass().getSimpleName());
    }

    public void onApplicationCreate(Context context) {
        log("onApplicationCreate " + context.getClass().getSimpleName());
    }

    public void onApplicationTerminate(Context context) {
        log("onApplicationTerminate " + context.getClass().getSimpleName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onBackPressed(Activity activity) {
        log("onBackPressed");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log("onConfigurationChanged " + newConfig.orientation);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }
}
