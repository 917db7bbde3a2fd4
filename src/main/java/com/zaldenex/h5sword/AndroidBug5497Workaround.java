/*
 * Keeps the activity's content sized to the window's visible area, so it shrinks when a soft
 * keyboard covers much of the screen and returns to full height otherwise. Each instance is held
 * only by the global layout listener it registers on the first child of the content frame. On
 * every layout pass the listener re-measures the visible area and adjusts that child's layout
 * height.
 */
package com.zaldenex.h5sword;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    private FrameLayout.LayoutParams frameLayoutParams;
    private View mChildOfContent;
    private Rect mRect = new Rect();
    private int usableHeightPrevious;

    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        mChildOfContent.getWindowVisibleDisplayFrame(mRect);
        int usableHeightNow = mRect.height();
        // Work is done only when the visible height has changed since the last pass, which stops a
        // requestLayout call on every layout.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root height of 1920 and a visible height of 1000, the difference of 920
            // exceeds 480, so the child gets height 1000; a difference of 100 stays under the
            // quarter and the child keeps 1920.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                // 键盘高度大于屏幕的1/4，说明键盘已打开,则重新设置键盘上移的距离
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
