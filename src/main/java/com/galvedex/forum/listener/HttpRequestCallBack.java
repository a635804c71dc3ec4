/*
 * Callback contract for a request: onSuccess receives a CDFanerVO-derived result, and onFailure
 * receives an error message.
 */
package com.galvedex.forum.listener;

import com.galvedex.forum.vo.CDFanerVO;

/**
 * 请求结果集回调
 */
public interface HttpRequestCallBack<T extends CDFanerVO> {

	public void onSuccess(T variables);
	
	public void onFailure(String errorMsg);
}
