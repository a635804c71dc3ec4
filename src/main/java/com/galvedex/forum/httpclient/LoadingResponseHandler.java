/*
 * Handles a JSON reply for a request that has a loading dialog open. A success is converted with a
 * LoadingResponseConverter and passed to callBack.onSuccess. A failure passes the exception
 * message to callBack.onFailure. In both cases HttpRequest.hideLoadingDialog runs last.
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

class LoadingResponseHandler extends JsonHttpResponseHandler{

	private final HttpRequestCallBack callBack;
	private final Context context;
	LoadingResponseHandler(String utf8, HttpRequestCallBack callBack, Context context){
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
			// A callback exception is swallowed so the dialog-hiding call below is still reached.
			callBack.onFailure(error.getMessage());
		} catch (Exception e) {}
		// This runs after the callback and outside the try, so the dialog is hidden even when the
		// callback throws.
		HttpRequest.hideLoadingDialog();
	}
	
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// A throw from the conversion or the callback is swallowed. The callback then gets
			// neither onSuccess nor onFailure, but the dialog is still hidden below.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new LoadingResponseConverter(this));
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
		
	}
}
