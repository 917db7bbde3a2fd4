/*
 * Static helpers for the web-game shell. They look up resource IDs by name, serve packaged asset
 * files for web requests, run JavaScript in the main activity's game page, and turn JSON query
 * parameters of a URI into PayInfo and RoleInfo objects. The two URL templates hold %s
 * placeholders for values filled in by callers.
 */
package com.zaldenex.h5sword;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;

import java.io.InputStream;

import org.json.JSONObject;

public class Constants {
    public static final String TAG = "sword5555";
    public static final String LOGIN_URL = "https://login-server.example:6066/xg/login?authInfo=%s";
    public static final String ERROR_URL = "https://h5.example/xg/login_error_callback.html?error=%s&action=%s";

    /**
     * Looks a resource up by name in the app's own package; getIdentifier returns 0 when no such
     * resource exists, so callers get 0 rather than an exception.
     */
    public static int getResIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayout(Context ctx, String name) {
        return getResIdentifier(ctx, name, "layout");
    }

    public static int getId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "id");
    }

    public static int getStringId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "string");
    }

    public static String getString(Context ctx, String name) {
        int id = getResIdentifier(ctx, name, "string");
        // An unknown name gives id 0, which makes getString throw Resources.NotFoundException.
        return ctx.getResources().getString(id);
    }

    public static WebResourceResponse loadLocalRes(Uri uri, AssetManager am) {
        String path = uri.getPath();
        // Only these extensions are served from assets; any other path returns null, so the caller
        // can fall back to its normal loading.
        if (path.endsWith(".jpg") || path.endsWith(".png") ||
            path.endsWith(".json") || path.endsWith(".js") ||
            path.endsWith(".sheet") || path.endsWith(".zip") ||
            path.endsWith(".fnt") || path.endsWith(".mp3") ||
            path.endsWith(".exml") || path.endsWith(".tmx")) {
            try {
                // Asset paths are relative, so a URI path such as /res/a.png becomes res/a.png
                // before it is opened.
                if (path.charAt(0) == '/')
                    path = path.substring(1);

                // A missing asset makes open throw; the catch turns that into null.
                InputStream stream = am.open(path);
                // The MIME type comes from the extension, e.g. png gives image/png; the open
                // stream is handed to the response.
                return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)), "UTF-8", stream);
            } catch (Exception ex) {
                return null;
            }
        }

        return null;
    }

    /**
     * The script runs through post on the game page's thread; nothing happens if there is no
     * MainActivity.
     */
    public static void notifyGame(final String js) {
        final MainActivity mainActivity = MainActivity.getMainActivity();
        if (mainActivity != null) {
            mainActivity.mGamePage.post(new Runnable() {
                @Override
                public void run() {
                    mainActivity.mGamePage.loadUrl("javascript:" + js);
                }
            });
        }
    }

    public static PayInfo makePayInfo(Uri uri) {
        PayInfo payInfo = new PayInfo();

        // A missing key or malformed JSON stops the filling at that point; the exception is only
        // logged, and the partly filled PayInfo is still returned.
        try {
            JSONObject obj = new JSONObject(uri.getQueryParameter("payInfo"));
            payInfo.setUid(obj.getString("uid"));
            payInfo.setProductId(obj.getString("productId"));
            payInfo.setProductName(obj.getString("productName"));
            payInfo.setProductDesc(obj.getString("productDesc"));
            payInfo.setProductUnit(obj.getString("productUnit"));
            payInfo.setProductQuantity(obj.getInt("productQuantity"));
            payInfo.setTotalAmount(obj.getInt("totalAmount"));
            payInfo.setPayAmount(obj.getInt("payAmount"));
            payInfo.setCurrencyName(obj.getString("currencyName"));
            payInfo.setRoleId(obj.getString("roleId"));
            payInfo.setRoleName(obj.getString("roleName"));
            payInfo.setRoleLevel(obj.getString("roleLevel"));
            payInfo.setRoleVipLevel(obj.getString("roleVipLevel"));
            payInfo.setServerId(obj.getString("serverId"));
            // Zone is fixed at "0" rather than read from the JSON.
            payInfo.setZoneId("0");
            payInfo.setGameTradeNo(obj.getString("gameTradeNo"));

        } catch (Exception ex) {
            Log.d(TAG, "makePayInfo fail" + ex);
        }
        return payInfo;
    }

    public static RoleInfo makeRoleInfo(Uri uri) {
        RoleInfo roleInfo = new RoleInfo();
        // Only uid is required. Level and server id are read as ints and stored as decimal
        // strings, e.g. 12 becomes "12".
        try {
            JSONObject obj = new JSONObject(uri.getQueryParameter("roleInfo"));
            roleInfo.setUid(obj.getString("uid"));
            if (obj.has("roleId"))
                roleInfo.setRoleId(obj.getString("roleId"));
            if (obj.has("roleLevel"))
                roleInfo.setRoleLevel(String.valueOf(obj.getInt("roleLevel")));
            if (obj.has("serverId"))
                roleInfo.setServerId(String.valueOf(obj.getInt("serverId")));
            roleInfo.setZoneId("0");
            if (obj.has("roleName"))
                roleInfo.setRoleName(obj.getString("roleName"));
            roleInfo.setZoneName("xg");
        } catch (Exception ex) {
            Log.d(TAG, "makeRoleInfo fail" + ex);
        }
        return roleInfo;
    }
}
