package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Handler for posting a reply; keeps msg and map so a timed-out request can be sent again with the
 * same input.
 */
class PostReplyResponseHandler extends JsonHttpResponseHandler {
	private final HttpRequestCallBack callBack;
	private final Context context;
	private final String msg;
	private final Map map;
	PostReplyResponseHandler(String utf8, HttpRequestCallBack callBack,
			Context context, String msg, Map map){
		super(utf8);
		this.callBack = callBack;
		this.context = context;
		this.msg = msg;
		this.map = map;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable errorMsg) {
		super.onFailure(statusCode, headers, responseBody, errorMsg);
		Log.d("HttpRequest", "statusCode:"+statusCode+";responseBody:"+responseBody+";errorMsg:"+errorMsg.getMessage());
		try {
			callBack.onFailure(errorMsg.getMessage());
		} catch (Exception e) {}
		// callBack.onFailure and the dialog hide run before the retry check, so after a timeout
		// the same callback can see a failure and later a success for one post.
		HttpRequest.hideLoadingDialog();
		// retry the request on a timeout
		if(errorMsg instanceof ConnectTimeoutException || errorMsg instanceof SocketTimeoutException){
			// Only connection and socket timeouts trigger a resend; every other failure ends here.
			HttpRequest.newThread(context, msg, map, callBack);
		}
	}
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		Log.v("test", "success");
		Log.d("HttpRequest", "statusCode:"+statusCode+";response:"+response.toString());
		Log.e("HttpRequest", "----发帖成功之后返回的字符串----"+response.toString());
		CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
		try {
			cdFanerVO = CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO, new PostReplyConverter(this));
			callBack.onSuccess(cdFanerVO);
		} catch (Exception e) {}
		HttpRequest.hideLoadingDialog();
	}
}
