// Stand-in for the channel SDK's pay result (the real SDK is not served by any registry).
package com.syverio.client.api.entity;

public class PayResult {
    private final int code;
    private final String msg;
    private final String channelCode;

    public PayResult(int code, String msg, String channelCode) {
        this.code = code;
        this.msg = msg;
        this.channelCode = channelCode;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
