/*
 * Ends the avatar change begun in AvatarParamHandler by reading the upload reply's "error" field,
 * showing a toast for each known value and, on success, telling callBack. Both outcomes hide the
 * loading dialog that the earlier step left open. Toasts use the application context taken from
 * the stored context.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles a response whose "error" field decides which toast is shown. The constructor calls the
 * no-argument super, so the library's default encoding applies.
 */
class AvatarUploadHandler extends JsonHttpResponseHandler {
    final AvatarParamHandler outer;
    private final HttpRequestCallBack callBack;
    private final Context context;

    AvatarUploadHandler(final AvatarParamHandler outer, final HttpRequestCallBack callBack, final Context context) {
        this.outer = outer;
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * A null or empty exception message is replaced by a fixed text, and exceptions from callBack
     * are discarded before the dialog is hidden.
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseBody, final Throwable e) {
        super.onFailure(statusCode, headers, responseBody, e);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
        try {
            // This fallback text is not the one AvatarParamHandler uses.
            if (StringUtils.isEmpty(e.getMessage())) {
                this.callBack.onFailure("修改资料失败！");
            }
            else {
                this.callBack.onFailure(e.getMessage());
            }
        }
        catch (Exception ex) {}
        HttpRequest.hideLoadingDialog();
    }

    /**
     * Only "1" reaches callBack, and it passes null as the result. "-1" and "0" only show a toast,
     * and any other value shows nothing and calls nothing.
     */
    @Override
    public void onSuccess(final int statusCode, final JSONObject jsonObject) {
        super.onSuccess(statusCode, jsonObject);
        Log.e("HttpRequest", "---======json=====---" + jsonObject);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:" + jsonObject.toString());
        // getString throws when "error" is missing; the catch then shows the failure toast, and
        // callBack is not called.
        try {
            // "error" is 1 on success, -1 when not logged in, 0 on failure
            if (TextUtils.equals("1", jsonObject.getString("error"))) {
                Utils.showToast(this.context.getApplicationContext(), "修改成功");
                this.callBack.onSuccess(null);
            }
            else if (TextUtils.equals("-1", jsonObject.getString("error"))) {
                Utils.showToast(this.context.getApplicationContext(), "请先登录");
            }
            else if (TextUtils.equals("0", jsonObject.getString("error"))) {
                Utils.showToast(this.context.getApplicationContext(), "修改失败");
            }
        }
        catch (Exception ex2) {
            Utils.showToast(this.context.getApplicationContext(), "修改失败");
        }
        // Reached on every path, including unknown error values and the catch.
        HttpRequest.hideLoadingDialog();
    }
}
