/*
 * Receives the JSON reply of a loopj async request, converts it into a CDFanerVO of Variables
 * through the pass-through DaShangConverter, and reports the result to an
 * AbstractHttpRequestCallBack. Both outcomes log the status code first and end by hiding the
 * shared loading dialog through the static HttpRequest.hideLoadingDialog. Only the header-carrying
 * overloads are overridden, so the other JsonHttpResponseHandler overloads keep the base
 * behaviour.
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
 * Overrides the header-carrying onSuccess and onFailure overloads, and reports to an
 * AbstractHttpRequestCallBack.
 */
class DaShangResponseHandler extends JsonHttpResponseHandler {
    private final Context context;
    /**
     * Receives every outcome. Conversion errors and failures both arrive through its onFailure.
     */
    private final AbstractHttpRequestCallBack callBack;

    /**
     * The encoding goes to JsonHttpResponseHandler, which decodes the response body with it before
     * parsing it as JSON.
     */
    DaShangResponseHandler(final String encoding, final Context context, final AbstractHttpRequestCallBack callBack) {
        super(encoding);
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * A conversion error is printed and reported to callBack.onFailure in place of onSuccess. The
     * dialog is hidden either way.
     */
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject jsonObject) {
        // The base call runs before any logging or conversion, so the base handler's behaviour
        // comes first.
        super.onSuccess(statusCode, headers, jsonObject);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:" + jsonObject.toString());
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        Log.e("HttpRequest", "--response.toString()--" + jsonObject.toString());
        try {
            // cdfaner is reassigned to the converted result before callBack.onSuccess sees it. If
            // callBack.onSuccess itself throws, the catch below also calls onFailure, so one
            // response can reach both callback methods.
            this.callBack.onSuccess(cdfaner = CDFanerVO.convertJsonToCDFanerVO(this.context, jsonObject, cdfaner, new DaShangConverter(this)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.callBack.onFailure("操作失败！");
        }
        // Both the conversion and the callback are inside the try above, so this line runs whether
        // or not either of them throws.
        HttpRequest.hideLoadingDialog();
    }

    /**
     * callBack.onFailure is not wrapped in a try, so an exception from it skips hideLoadingDialog.
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable e, final JSONObject jsonObject) {
        // The base call runs before logging and before the callback.
        super.onFailure(statusCode, headers, e, jsonObject);
        // Plain concatenation is used here, so a null jsonObject logs as "null" rather than
        // throwing.
        Log.d("HttpRequest", "statusCode:" + statusCode + ";errorResponse:" + jsonObject);
        // A null or empty exception message is replaced by a fixed fallback text, so callBack
        // never gets an empty reason.
        if (StringUtils.isEmpty(e.getMessage())) {
            this.callBack.onFailure("操作失败！");
        }
        else {
            // Only a non-empty message reaches this branch, so callBack always receives some text.
            this.callBack.onFailure(e.getMessage());
        }
        HttpRequest.hideLoadingDialog();
    }
}
