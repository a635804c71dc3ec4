/*
 * Handles a reply where a failure is shown to the user as a toast rather than reported to
 * callBack. Only a success reaches the callback, through callBack.onSuccess after conversion with
 * a ToastConverter. The loading dialog is hidden after either outcome.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ToastResponseHandler extends JsonHttpResponseHandler {
	private final Context context;
	private final HttpRequestCallBack callBack;
	/**
	 * context serves both the conversion and the toast shown on failure.
	 */
	ToastResponseHandler(String utf8, Context context, HttpRequestCallBack callBack){
		super(utf8);
		this.context = context;
		this.callBack = callBack;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Log.d("HttpRequest", "statusCode:"+statusCode+";responseBody:"+responseBody+";errorMsg:"+error.getMessage());
		try {
			// A null or empty exception message falls back to the fixed text. Otherwise the
			// message itself is shown.
			if(TextUtils.isEmpty(error.getMessage()))
			Utils.showToast(context, "回复失败");
			else
				Utils.showToast(context,error.getMessage());
		} catch (Exception e) {}
		// Outside the try, so the dialog is hidden even if showing the toast throws.
		HttpRequest.hideLoadingDialog();
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			// Exceptions from conversion or the callback are swallowed, and hideLoadingDialog
			// still runs afterwards.
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new ToastConverter(this));
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
