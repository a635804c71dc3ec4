/*
 * Handles a JSON reply and closes the loading dialog afterwards. A success is converted with a
 * SimpleConverter and given to callBack.onSuccess. A failure passes the exception message to
 * callBack.onFailure. HttpRequest.hideLoadingDialog runs after either outcome.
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

class SimpleResponseHandler extends JsonHttpResponseHandler{

	private final HttpRequestCallBack callBack;
	private final Context context;
	SimpleResponseHandler(String utf8, HttpRequestCallBack callBack, Context context){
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
			// Callback exceptions are dropped so they cannot skip the dialog-hiding step that
			// follows.
			callBack.onFailure(error.getMessage());
		} catch (Exception e) {}
		// This sits outside the try, so it runs whether or not the callback threw.
		HttpRequest.hideLoadingDialog();
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		//这里的convert方法中也可做些操作,如果只返回一个obj ,则表示只需要用cdfaner对象便可符合需求
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// If conversion or callBack.onSuccess throws, the exception is discarded and no
			// failure is reported. The dialog is still hidden afterwards.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new SimpleConverter(this));
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
		
	}
}
