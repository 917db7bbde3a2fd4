package com.zaldenex.h5sword;

import static com.zaldenex.h5sword.MainActivityTest.lastLog;
import static com.zaldenex.h5sword.MainActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zaldenex.h5sword.qihoo.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartHandsTheSdkBothContextsThenStartsMatrix() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APPAplication);
        // List equality fixes the order: the SDK first gets the bare base context (a ContextImpl)
        // in attachBaseContext, then the APPAplication itself in onCreate.
        assertEquals(List.of("onApplicationAttachBaseContext ContextImpl", "onApplicationCreate APPAplication"),
                log("SYVERIO"));
        assertEquals(List.of("initInApplication APPAplication"), log("Matrix"));
    }

    @Test
    public void weChatEntryHandsItsIntentToMatrixAndFinishes() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        // The Matrix stub logs the intent's function_code extra, or 0 if it is absent. The Intent
        // built here is empty, so the 2070 must come from WXEntryActivity.
        assertEquals("execute function_code=2070", lastLog("Matrix"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void partialPayJsonKeepsWhatWasFilled() {
        assertEquals("PayInfo{uid=u1, productId=p1, productName=null, productDesc=null, productUnit=null, "
                + "productQuantity=0, totalAmount=0, payAmount=0, currencyName=null, roleId=null, roleName=null, "
                + "roleLevel=null, roleVipLevel=null, serverId=null, zoneId=null, gameTradeNo=null}",
                Constants.makePayInfo(Uri.parse("h5sword://pay?payInfo={\"uid\":\"u1\",\"productId\":\"p1\"}")).toString());
        // The failure message puts the exception's toString straight after "fail" with no
        // separator. Only uid and productId were given, so a JSONException is logged, yet the
        // fields already set survive in the result.
        assertTrue(lastLog(Constants.TAG).startsWith("makePayInfo failorg.json.JSONException"));
        // Unparseable JSON still yields a PayInfo, just with every field left at its default.
        assertTrue(Constants.makePayInfo(Uri.parse("h5sword://pay?payInfo={bad")).toString().startsWith("PayInfo{uid=null,"));
    }

    @Test
    public void roleInfoWithoutUidStaysEmpty() {
        // A roleId is supplied but uid is not, and every field stays null. So makeRoleInfo fills
        // nothing when uid is absent.
        assertEquals("RoleInfo{uid=null, roleId=null, roleLevel=null, serverId=null, zoneId=null, roleName=null, "
                + "zoneName=null, roleCreateTime=null}",
                Constants.makeRoleInfo(Uri.parse("h5sword://reportEnterGame?roleInfo={\"roleId\":\"r1\"}")).toString());
    }
}
