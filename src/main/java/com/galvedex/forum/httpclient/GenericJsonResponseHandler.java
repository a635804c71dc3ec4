/*
 * Handles a general JSON reply. On success it builds a CDFanerVO<Variables> through
 * CDFanerVO.convertJsonToCDFanerVO with a GenericJsonConverter and passes it to
 * callBack.onSuccess. On an HTTP failure it forwards the exception message to callBack.onFailure.
 * Neither path touches the loading dialog.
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
 * 常规的json返回值处理类
 * 
 */
class GenericJsonResponseHandler extends JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;

	/**
	 * utf8 names the charset for the base handler. context is used only by the conversion.
	 */
	GenericJsonResponseHandler(String utf8, HttpRequestCallBack callBack,
			Context context) {
		super(utf8);
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
				+ responseBody + ";errorMsg:" + error.getMessage());
		try {
			// Exceptions thrown by the callback are caught here and discarded.
			callBack.onFailure(error.getMessage());
		} catch (Exception e) {
		}
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
				+ response.toString());
		Log.e("", "response:" + response.toString());
		// 这里的convert方法中也可做些操作,如果只返回一个obj ,则表示只需要用cdfaner对象便可符合需求
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// The new cdFanerVO is passed in and replaced by the returned value. If conversion or
			// callBack.onSuccess throws, the exception is discarded and the callback receives no
			// call at all.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response,
					cdFanerVO, new GenericJsonConverter(this));
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {
		}
	}
}
