/*
 * Handles the reply to a post request shown with a loading dialog, and resends it once if it times
 * out. onFailure decides on a retry: after a first ConnectTimeoutException or
 * SocketTimeoutException it hides the dialog, opens a new one with msg, and posts the same
 * parameters to the same URI. This handler is reused for the retry, so the retry's outcome comes
 * back here. onSuccess converts the JSON with CreateHDConverter and passes the result to callBack.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * msg and map are kept only so a timed-out request can be sent again, once, with the same
 * arguments.
 */
class CreateHDResponseHandler extends JsonHttpResponseHandler {
    private final HttpRequestCallBack callBack;
    private final Context context;
    private final String msg;
    private final Map map;
    /** Set once a timed-out request has been sent again; a second timeout is the end of it. */
    private boolean resent;

    CreateHDResponseHandler(final String encoding, final HttpRequestCallBack callBack, final Context context, final String msg, final Map map) {
        super(encoding);
        this.callBack = callBack;
        this.context = context;
        this.msg = msg;
        this.map = map;
    }

    /**
     * A timeout is retried once, and callBack.onFailure is reported only when no retry follows, so
     * the callBack sees one outcome.
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseBody, final Throwable e) {
        super.onFailure(statusCode, headers, responseBody, e);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
        // Example: a first SocketTimeoutException gives retry true and sets resent; a second
        // timeout gives false and reaches callBack.onFailure. Other errors never retry.
        final boolean retry = !this.resent && (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException);
        try {
            if (!retry) this.callBack.onFailure(e.getMessage());
        }
        catch (Exception ex) {}
        HttpRequest.hideLoadingDialog();
        // retry the request after a timeout
        if (retry) {
            this.resent = true;
            HttpRequest.createLoadingDialog(this.context, this.msg);
            // getRequestURI gives the URI of the request this handler answered, and the params are
            // rebuilt from map; reusing this handler keeps resent set.
            HttpAPI.getAsyncHttpClient(this.context).post(this.context, getRequestURI().toString(), new RequestParams(this.map), this);
        }
    }

    @Override
    public void onSuccess(final int statusCode, final JSONObject jsonObject) {
        super.onSuccess(statusCode, jsonObject);
        Log.d("HttpRequest", "statusCode:" + statusCode + ";response:" + jsonObject.toString());
        Log.e("HttpRequest", "response:" + jsonObject.toString());
        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
        try {
            cdfaner = CDFanerVO.convertJsonToCDFanerVO(this.context, jsonObject, cdfaner, new CreateHDConverter(this));
            this.callBack.onSuccess(cdfaner);
        }
        catch (Exception ex2) {}
        HttpRequest.hideLoadingDialog();
    }
}
