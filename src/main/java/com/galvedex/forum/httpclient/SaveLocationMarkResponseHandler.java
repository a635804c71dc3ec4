/*
 * Converts a header-carrying JSON success reply into a CDFanerVO of Variables with
 * SaveLocationMarkConverter and hands it to an AbstractHttpRequestCallBack. On failure, it passes
 * on the Throwable's message, or a fixed fallback text when that message is empty. Both outcomes
 * log the status code, and any dialog handling is left to the callback or the caller.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Same handling as DaShangResponseHandler, except that neither outcome calls
 * HttpRequest.hideLoadingDialog.
 */
class SaveLocationMarkResponseHandler extends JsonHttpResponseHandler {
    private final Context context;
    private final AbstractHttpRequestCallBack callBack;

    /**
     * The encoding goes to JsonHttpResponseHandler, which decodes the body with it before JSON
     * parsing.
     */
    SaveLocationMarkResponseHandler(final String encoding, final Context context, final AbstractHttpRequestCallBack callBack) {
        super(encoding);
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * A conversion error is printed and callBack.onSuccess is not called.
     */
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject jsonObject) {
        // The base call runs before logging and conversion.
        super.onSuccess(statusCode, headers, jsonObject);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:" + jsonObject.toString());
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        Log.e("HttpRequest", "--response.toString()--" + jsonObject.toString());
        try {
            // If callBack.onSuccess itself throws, the catch only prints the trace.
            // callBack.onFailure is never called from this method.
            this.callBack.onSuccess(cdfaner = CDFanerVO.convertJsonToCDFanerVO(this.context, jsonObject, cdfaner, new SaveLocationMarkConverter(this)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty exception message is replaced by a fixed fallback text before it reaches
     * callBack.
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable e, final JSONObject jsonObject) {
        // The base call runs before logging and before the callback.
        super.onFailure(statusCode, headers, e, jsonObject);
        // A null jsonObject logs as the text "null", since it is joined by plain concatenation.
        Log.d("HttpRequest", "statusCode:" + statusCode + ";errorResponse:" + jsonObject);
        if (StringUtils.isEmpty(e.getMessage())) {
            // Unlike onSuccess, this call is not wrapped in a try, so an exception from the
            // callback propagates out of onFailure.
            this.callBack.onFailure("操作失败！");
        }
        else {
            this.callBack.onFailure(e.getMessage());
        }
    }
}
