/*
 * Runs the first leg of a two-request search. The JSON reply is converted by
 * SearchVariables.convert, and its searchid, orderby, ascdesc and kw build a GET for the result
 * list. That GET's reply goes to a new SearchResultHandler with the same callBack and context, so
 * callBack hears of success only from that second handler. This handler reports only failures of
 * the first request. Only the failure path here hides the loading dialog, so on success it stays
 * up until the second reply is handled.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.search_result.SearchVariables;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

// 搜索后按返回的搜索参数获取搜索结果
	class SearchParamHandler extends
			JsonHttpResponseHandler {
		/**
		 * First step of a two-step search: this response carries only search parameters, and the
		 * results come from a second GET.
		 */
		private final HttpRequestCallBack callBack;

		private final Context context;
		/**
		 * The encoding goes to JsonHttpResponseHandler for decoding this first reply. The second
		 * request's handler is built without one.
		 */
		SearchParamHandler(String encoding,
				HttpRequestCallBack callBack,Context context) {
			super(encoding);
			this.callBack=callBack;
			this.context=context;
				
			}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
					+ responseString + ";errorMsg:" + throwable.getMessage());
			 try {
				// A null or empty message is replaced by a fixed fallback text, so callBack always
				// gets some reason.
				if(StringUtils.isEmpty(throwable.getMessage()))
					callBack.onFailure("数据加载失败！");
				else
					callBack.onFailure(throwable.getMessage());
				} catch (Exception e1) {
				}
			// The callback calls are inside a try whose catch discards exceptions, so the dialog
			// is hidden even when the callback throws.
			HttpRequest.hideLoadingDialog();
		}

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
				
				// The base call runs before logging and conversion.
				super.onSuccess(statusCode, response);
				Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
						+ response.toString());
				System.out.println("--SearchVariables  response.toString()---" + response.toString());	
				// An empty holder passed to SearchVariables.convert as the target. Only the
				// Variables of the returned object are read.
				CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
				// The cast requires convert to yield SearchVariables; any other type throws
				// ClassCastException inside this handler.
				SearchVariables searchVariables = (SearchVariables) SearchVariables.convert(context, response, cdfaner).getVariables();
				// The logged URL is built exactly like the request below; keep the two in step
				// when changing parameters.
				Log.e("debug:SEARCH_RESULT","http://forum.example/api/mobile/?version=3&module=searchresult&searchid=" + searchVariables.getSearchid()
							+ "&orderby=" + searchVariables.getOrderby() + "&ascdesc=" + searchVariables.getAscdesc() 
							+"&kw=" + URLEncoder.encode(searchVariables.getKw() == null ? "" :searchVariables.getKw()));
				// The client comes from HttpAPI for this context. kw passes through
				// URLEncoder.encode with the platform default charset, so, for example, "a b" is
				// sent as "a+b".
				AsyncHttpClient client = HttpAPI.getAsyncHttpClient(context);
				// A null kw is sent as an empty value; searchid, orderby and ascdesc are not
				// encoded, and a null one appears as the text "null". SearchResultHandler hides the
				// dialog on both outcomes.
				client.get("http://forum.example/api/mobile/?version=3&module=searchresult&searchid="+ searchVariables.getSearchid() 
						+ "&orderby=" + searchVariables.getOrderby() + "&ascdesc=" + searchVariables.getAscdesc() 
						+"&kw=" + URLEncoder.encode(searchVariables.getKw() == null ? "" :searchVariables.getKw()),
						new SearchResultHandler(this, callBack, context));
		  
		}
	}
