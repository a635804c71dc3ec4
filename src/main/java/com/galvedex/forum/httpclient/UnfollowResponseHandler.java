/*
 * Logs a JSON reply and converts it with an UnfollowConverter into a CDFanerVO<Variables> for
 * callBack.onSuccess. On an HTTP failure it sends the exception message to callBack.onFailure. The
 * loading dialog is hidden after either outcome.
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

class UnfollowResponseHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;
	UnfollowResponseHandler(String utf8, HttpRequestCallBack callBack, Context context){
		super(utf8);
		this.callBack = callBack;
		this.context = context;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Log.d("HttpRequest", "statusCode:"+statusCode+";responseBody:"+responseBody+";errorMsg:"+error.getMessage());
		try {
			// Any callback exception is caught so the dialog-hiding call below is always reached.
			callBack.onFailure(error.getMessage());
		} catch (Exception e) {}
		// This comes after the guarded callback, so the dialog closes even if onFailure throws.
		HttpRequest.hideLoadingDialog();
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		Log.e("", "---关注取消关注--->  "+response.toString());
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// On any exception here the callback gets no call, but the dialog is still hidden
			// below.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new UnfollowConverter(this));
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
