// Stand-in for the channel SDK's billing callback (the real SDK is not served by any registry).
package com.syverio.client.api.callback;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

public interface PayCallBack {
    void onPayCancel(PayInfo payInfo, PayResult payResult);

    void onPayFail(PayInfo payInfo, PayResult payResult);

    void onPayOthers(PayInfo payInfo, PayResult payResult);

    void onPayProgress(PayInfo payInfo, PayResult payResult);

    void onPaySuccess(PayInfo payInfo, PayResult payResult);
}
