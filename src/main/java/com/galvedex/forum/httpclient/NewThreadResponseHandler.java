/*
 * Handles the reply to a form POST whose fields are kept in map. A success is converted with
 * NewThreadConverter and handed to callBack. A connection or socket timeout instead resends the
 * same fields to the same URI, with this same handler as the response handler. The resent flag is
 * the only mutable state, and it lives in the handler instance. Between a timeout and its resend,
 * the dialog is hidden and a new one is created with msg.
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
 * Handler for posting a new thread; keeps msg and map so a timed-out request can be sent again, once,
 * with the same input.
 */
class NewThreadResponseHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;
	/**
	 * Dialog text used only when the loading dialog is recreated for a resend.
	 */
	private final String msg;
	/**
	 * The raw form fields. Each resend wraps them in a new RequestParams, so the map must still
	 * hold the original fields when a timeout arrives.
	 */
	private final Map map;
	/** Set once a timed-out post has been sent again; a second timeout is the end of it. */
	private boolean resent;
	NewThreadResponseHandler(String utf8, HttpRequestCallBack callBack,
			Context context, String msg, Map map){
		super(utf8);
		this.callBack = callBack;
		this.context = context;
		this.msg = msg;
		this.map = map;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Log.d("HttpRequest", "statusCode:"+statusCode+";responseBody:"+responseBody+";errorMsg:"+error.getMessage());
		// Only connection and socket timeouts trigger a resend, and only once; the callback hears
		// the failure of the last try alone.
		boolean retry = !resent && (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException);
		try {
			// Example: the first try times out, so retry is true and callBack hears nothing. If
			// the resend also times out, resent is already true, so retry is false and
			// callBack.onFailure gets that message. A non-timeout error on the first try is
			// reported at once.
			if (!retry) callBack.onFailure(error.getMessage());
		} catch (Exception e) {}
		// Runs before any resend, so the old dialog is closed before createLoadingDialog opens a
		// new one.
		HttpRequest.hideLoadingDialog();
		// retry the request on a timeout
		if(retry){
			// Set before posting, so any failure of the resend is treated as final.
			resent = true;
			HttpRequest.createLoadingDialog(context, msg);
			// getRequestURI gives the URI of the request this handler served, so the resend
			// targets the same address. It is always sent as a POST with the same context.
			HttpAPI.getAsyncHttpClient(context).post(context, getRequestURI().toString(), new RequestParams(map), this);
		}
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		// The base call runs before logging and conversion.
		super.onSuccess(statusCode, response);
		Log.v("test", "success");
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		Log.e("HttpRequest", "----发帖成功之后返回的字符串----"+response.toString());
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// The converted object replaces the empty cdFanerVO before it reaches callBack.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new NewThreadConverter(this));
			// An exception from callBack.onSuccess is swallowed together with conversion errors,
			// and the dialog is still hidden.
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
