/*
 * Second-stage handler that ThreadListResponseHandler builds after a failed request and passes to
 * HttpRequest.sendCacheContent with the same URL. What it receives is converted by
 * SquareVariables.convert2SquareInfo, just as a live thread-list reply is, and reported to the
 * same callBack. It hides the loading dialog on both paths.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class ThreadListCacheHandler extends JsonHttpResponseHandler{
	
	private final HttpRequestCallBack callBack;
	private final Context context;

	ThreadListCacheHandler(ThreadListResponseHandler threadListResponseHandler,
			HttpRequestCallBack callBack, Context context){
		// Uses the no-argument base constructor, so no charset name is given here, unlike the live
		// handler.
		super();
		this.outer = threadListResponseHandler;
		this.callBack = callBack;
		this.context = context;
	}
	final ThreadListResponseHandler outer;

	@Override
	public void onFailure(Throwable e, String errorResponse) {
		super.onFailure(e, errorResponse);
		try {
			callBack.onFailure(errorResponse);
		} catch (Exception e1) {}
		// Hidden here because the live handler leaves the dialog open when it falls back to this
		// handler.
		HttpRequest.hideLoadingDialog();
	}
	@Override
	public void onSuccess(JSONObject res) {
		// Overrides the single-argument success overload, which has no status code.
		super.onSuccess(res);
		CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
		try {
			// A throw from conversion or the callback is swallowed, and the dialog is still hidden
			// below.
			squareInfo = SquareVariables.convert2SquareInfo(context, res, squareInfo);
			callBack.onSuccess(squareInfo);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
