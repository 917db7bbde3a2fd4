package com.zaldenex.h5sword.qihoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity
    extends Activity
{
    @Override
    public void onCreate(Bundle bundle)
    {
        // Window features must be requested before content exists, so this precedes
        // super.onCreate.
        requestWindowFeature(1);
        requestWindowFeature(2);
        super.onCreate(bundle);
        Intent localIntent = getIntent();
        try
        {
            // Probe the extras; an unreadable intent makes this throw
            localIntent.getStringExtra("try");
        }
        catch (Throwable localThrowable)
        {
            finish();
            return;
        }
        localIntent.putExtra("function_code", 2070);
        Matrix.execute(this, localIntent, null);
        // Finishes right after handing off to Matrix, so this activity shows no UI.
        finish();
    }
}
