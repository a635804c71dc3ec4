/*
 * Handles one request's outcome for an HttpRequestCallBack. A success reply becomes a CDFanerVO of
 * Variables through HuodongApplyConverter, and a failure forwards the Throwable's message. Each
 * path logs first, then calls the callback inside a try that discards exceptions, then hides the
 * loading dialog. Unlike some sibling handlers, its constructor takes callBack before context.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Turns a JSON response into a CDFanerVO of Variables for callBack. The response is logged twice,
 * once at debug level and once at error level.
 */
class HuodongApplyResponseHandler extends JsonHttpResponseHandler {
    private final HttpRequestCallBack callBack;
    private final Context context;

    /**
     * The argument order is callBack, then context. Both parameters have different types, so a
     * swapped call fails to compile rather than mixing them up.
     */
    HuodongApplyResponseHandler(final String encoding, final HttpRequestCallBack callBack, final Context context) {
        super(encoding);
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * Exceptions from callBack.onFailure are discarded, so hideLoadingDialog always runs on this
     * path.
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseBody, final Throwable e) {
        super.onFailure(statusCode, headers, responseBody, e);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
        try {
            // A null message is passed on as null; there is no fallback text here.
            this.callBack.onFailure(e.getMessage());
        }
        catch (Exception ex) {}
        HttpRequest.hideLoadingDialog();
    }

    /**
     * A conversion error skips callBack.onSuccess, but the dialog is still hidden.
     */
    @Override
    public void onSuccess(final int statusCode, final JSONObject jsonObject) {
        // The base call runs before logging and conversion.
        super.onSuccess(statusCode, jsonObject);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:" + jsonObject.toString());
        // This error-level log uses an empty tag, unlike the "HttpRequest" tag used elsewhere in
        // this handler.
        Log.e("", "---活动报名结果---" + jsonObject.toString());
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        try {
            // The returned object, not the empty one passed in, is what reaches callBack.
            cdfaner = CDFanerVO.convertJsonToCDFanerVO(this.context, jsonObject, cdfaner, new HuodongApplyConverter(this));
            // Inside the try, so an exception from callBack.onSuccess is discarded as well.
            this.callBack.onSuccess(cdfaner);
        }
        catch (Exception ex2) {}
        HttpRequest.hideLoadingDialog();
    }
}
