// Stand-in for the 360 channel SDK's entry point, which no registry serves: it only logs what it got.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Matrix {
    public static final String TAG = "Matrix";

    public static void initInApplication(Context context) {
        Log.d(TAG, "initInApplication " + context.getClass().getSimpleName());
    }

    public static void execute(Activity activity, Intent intent, Object callback) {
        Log.d(TAG, "execute function_code=" + intent.getIntExtra("function_code", 0));
    }
}
