/*
 * Handles the JSON reply to a follow request. Both outcomes are logged. A failure passes the
 * exception message to callBack.onFailure. A success is built into a CDFanerVO<Variables> by
 * CDFanerVO.convertJsonToCDFanerVO with a FollowResultConverter, then given to callBack.onSuccess.
 * Neither path calls HttpRequest.hideLoadingDialog, unlike several of the sibling handlers.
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

class FollowResultHandler extends JsonHttpResponseHandler{
	private final HttpRequestCallBack callBack;
	private final Context context;
	/**
	 * utf8 is the charset name passed to the base handler. context is kept only to hand on to the
	 * conversion.
	 */
	FollowResultHandler(String utf8, HttpRequestCallBack callBack, Context context){
		super(utf8);
		this.callBack = callBack;
		this.context = context;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Log.e("HttpRequest", "--关注返回结果  onFailure---"+responseBody+";errorMsg:"+error.getMessage());
		Log.d("HttpRequest", "statusCode:"+statusCode+";responseBody:"+responseBody+";errorMsg:"+error.getMessage());
		try {
			// Any exception the callback throws is caught and dropped, so it does not propagate
			// out of onFailure.
			callBack.onFailure(error.getMessage());
		} catch (Exception e) {}
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		Log.e("HttpRequest", "--关注返回结果---"+response.toString());
		//这里的convert方法中也可做些操作,如果只返回一个obj ,则表示只需要用cdfaner对象便可符合需求
		CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
		try {
			// If conversion throws, callBack.onSuccess is skipped and a failure is reported in
			// its place.
			cdfaner = CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner, new FollowResultConverter(this));
			callBack.onSuccess(cdfaner);
		} catch (Exception e) {
			// This also runs when callBack.onSuccess itself throws, so the callback can receive
			// onSuccess followed by onFailure.
			callBack.onFailure(e.getMessage());
		}
	}
	
}
