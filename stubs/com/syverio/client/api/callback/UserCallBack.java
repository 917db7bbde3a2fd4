// Stand-in for the channel SDK's sign-in callback (the real SDK is not served by any registry).
package com.syverio.client.api.callback;

public interface UserCallBack {
    void onInitFail(int optCode, String authInfo, String msg);

    void onInitSuccess(int optCode, String authInfo, String msg);

    void onLoginCancel(int optCode, String authInfo);

    void onLoginFail(int optCode, String authInfo, String msg);

    void onLoginSuccess(int optCode, String authInfo);

    void onLogoutFinish(int optCode, String authInfo);
}
