/*
 * Handles the second search request, whose reply lists the results. SearchResultVariables.convert
 * turns the JSON into a CDFanerVO for the callBack shared with SearchParamHandler. Both outcomes
 * report to callBack with a fixed fallback text when no message is available, and both end by
 * hiding the loading dialog left open by the first request.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.search_result.SearchResultVariables;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the second search request, which loads the results for the searchid returned to
 * SearchParamHandler.
 */
class SearchResultHandler extends
			JsonHttpResponseHandler {
		/**
		 * Set by the constructor; no method here reads it.
		 */
		final SearchParamHandler outer;
		private final HttpRequestCallBack callBack;

		private final Context context;
		/**
		 * No encoding is passed, so JsonHttpResponseHandler uses its default charset for this
		 * reply, unlike SearchParamHandler.
		 */
		SearchResultHandler(SearchParamHandler outer,  HttpRequestCallBack callBack,Context context) {
			this.outer=outer;
			this.callBack=callBack;
			this.context=context;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The base call runs before logging and the callback.
			super.onFailure(statusCode, headers, responseString, throwable);
			Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
					+ responseString + ";errorMsg:" + throwable.getMessage());
			 // A throwing callback is swallowed so the dialog is still hidden.
			 try {
				// An empty or null Throwable message is swapped for the fixed fallback text.
				if(StringUtils.isEmpty(throwable.getMessage()))
					callBack.onFailure("数据加载失败！");
				else
					callBack.onFailure(throwable.getMessage());
				} catch (Exception e1) {
				}
			HttpRequest.hideLoadingDialog();
		}

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
				
				// The base call runs before logging and conversion.
				super.onSuccess(statusCode, response);
				Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
						+ response.toString());
				System.out.println("-- json.toString()---" + response.toString());	
				CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
				 // If conversion or onSuccess throws, the caller hears a failure instead; the dialog
				 // is hidden either way.
				 try {
					// The returned object replaces the empty cdfaner passed in as the target.
					cdfaner = SearchResultVariables.convert(context, response, cdfaner);
				
					callBack.onSuccess(cdfaner);
					} catch (Exception e) {
						// This call is outside any try, so an exception thrown here leaves
						// onSuccess before the dialog is hidden.
						callBack.onFailure("数据加载失败！");
				}
				HttpRequest.hideLoadingDialog();
		}
	}
