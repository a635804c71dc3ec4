/*
 * Fetches the thread list. A successful reply is first stored with Utils.saveCache under tempUrl,
 * then converted by SquareVariables.convert2SquareInfo and given to callBack.onSuccess. On an HTTP
 * failure it does not call the callback directly. Instead it gives a ThreadListCacheHandler,
 * carrying the same callBack and context, to HttpRequest.sendCacheContent with tempUrl. tempUrl
 * therefore links the save on success to the lookup on failure.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.SquareVariables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ThreadListResponseHandler extends JsonHttpResponseHandler {

	private final HttpRequestCallBack callBack;
	private final Context context;
	private final String tempUrl;
	/**
	 * The argument order differs from the sibling handlers: context comes before callBack.
	 */
	ThreadListResponseHandler(String utf8, String url,
			Context context, HttpRequestCallBack callBack){
		super(utf8);
		this.tempUrl = url;
		this.context = context;
		this.callBack = callBack;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// The loading dialog is not hidden on this path; ThreadListCacheHandler hides it in both
		// of its callbacks.
		Log.d("HttpRequest", "statusCode:"+statusCode+";responseBody:"+responseBody+";errorMsg:"+error.getMessage());
		// on failure, fall back to the cached content for this URL
		HttpRequest.sendCacheContent(tempUrl, new ThreadListCacheHandler(this, callBack, context));
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		// Saved before conversion, so the raw reply is cached even if convert2SquareInfo throws
		// afterwards.
		Utils.saveCache(tempUrl, response);
		CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
		Log.e("", "--帖子列表--response"+response);
		try {
			squareInfo = SquareVariables.convert2SquareInfo(context, response, squareInfo);
			// Exceptions from conversion or the callback are dropped, and the next line still
			// hides the dialog.
			callBack.onSuccess(squareInfo);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
