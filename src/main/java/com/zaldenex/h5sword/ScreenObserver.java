/*
 * Turns three system broadcasts into calls on one listener. startObserver stores the listener,
 * then registers a single inner receiver for screen-on, screen-off and user-present. That receiver
 * maps each action to the matching listener method. The listener field links the start call to the
 * receiver, so startObserver must run before any broadcast can arrive. shutdownObserver must come
 * after a start, because Android's unregisterReceiver throws IllegalArgumentException for a
 * receiver that is not registered.
 */
package com.zaldenex.h5sword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Listens for the screen turning on or off and for the user unlocking it, while started.
public class ScreenObserver {

    private final Context mContext;
    /**
     * One receiver object is kept for the observer's life so that shutdownObserver unregisters the
     * very instance startObserver registered.
     */
    private final ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    private ScreenStateListener mScreenStateListener;

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void startObserver(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void shutdownObserver() {
        mContext.unregisterReceiver(mScreenReceiver);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action matched by the filter, or a null action, falls through all three
            // branches and is ignored.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
