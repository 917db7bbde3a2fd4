/*
 * Hands the launching intent, tagged with function code 2070, to Matrix.execute, then finishes
 * without showing a screen.
 */
package com.zaldenex.h5sword.qihoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity
    extends Activity
{
    @Override
    public void onCreate(Bundle bundle)
    {
        // Window features must be requested before any content is added, so these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(bundle);
        Intent intent = getIntent();
        try
        {
            // Probe the extras; an unreadable intent makes this throw
            intent.getStringExtra("try");
        }
        catch (Throwable e)
        {
            // An unreadable intent is dropped rather than forwarded.
            finish();
            return;
        }
        intent.putExtra("function_code", 2070);
        Matrix.execute(this, intent, null);
        finish();
    }
}
