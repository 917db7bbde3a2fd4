/*
 * Adds a count of started activities on top of the lifecycle forwarding in XGApplication, so the
 * app can tell when it moves between foreground and background. The count rises in
 * onActivityStarted and falls in onActivityStopped. Only the change from zero or to zero is passed
 * on, to the current MainActivity if there is one, through onBringToForeground or
 * onPushToBackground.
 */
package com.zaldenex.h5sword;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syverio.client.api.XGApplication;

public class APPAplication extends XGApplication {

    /**
     * Number of activities that have started and not yet stopped; zero means none is visible.
     */
    private int mActivityRefCount = 0;

    // Counts started activities to detect foreground / background transitions
    private void setActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

                // The count is lowered before the check, so the last activity to stop takes it
                // from 1 to 0 and fires the background notice exactly once.
                --mActivityRefCount;
                if (mActivityRefCount == 0) {
                    Log.d(Constants.TAG, "onPushToBackground: ");
                    MainActivity mainActivity = MainActivity.getMainActivity();
                    if (mainActivity != null) {
                        mainActivity.onPushToBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The check comes before the increment, so only the first activity to start (0 to
                // 1) reports foreground; another activity starting while one is already visible
                // reports nothing.
                if (mActivityRefCount == 0) {
                    Log.d(Constants.TAG, "onBringToForeground: ");
                    MainActivity mainActivity = MainActivity.getMainActivity();
                    if (mainActivity != null) {
                        mainActivity.onBringToForeground();
                    }
                }
                ++mActivityRefCount;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setActivityLifecycleCallbacks();
    }
}
