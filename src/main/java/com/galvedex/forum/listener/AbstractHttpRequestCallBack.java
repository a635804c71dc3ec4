/*
 * Base request callback that leaves success handling to subclasses and reports any failure by
 * showing the error text in a long Toast.
 */
package com.galvedex.forum.listener;

import android.content.Context;
import android.widget.Toast;

import com.galvedex.forum.vo.CDFanerVO;

public abstract class AbstractHttpRequestCallBack<T extends CDFanerVO> implements
		HttpRequestCallBack<CDFanerVO> {
	/**
	 * Used only by onFailure to build the Toast, and held for the callback's whole lifetime.
	 */
	private Context context;

	public AbstractHttpRequestCallBack(Context context) {
		this.context = context;
	}

	@Override
	public abstract void onSuccess(CDFanerVO  variables);
	
	/**
	 * 处理网络请求错误的情况
	 */
	@Override
	public void onFailure(String errorMsg) {
		Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
	}
}
