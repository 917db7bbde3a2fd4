// Stand-in for the Crasheye crash-report service, which no registry serves: it only logs its set-up.
package com.zaldenex.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    public static final String TAG = "Crasheye";

    public static void setLogging(int lines, String filter) {
        Log.d(TAG, "setLogging " + lines + " " + filter);
    }

    public static void init(Context context, String appKey) {
        Log.d(TAG, "init " + appKey);
    }
}
