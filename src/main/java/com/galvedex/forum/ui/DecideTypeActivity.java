/*
 * Handles an app link by asking the server for the thread's special type, then opens
 * ThreadDetailWebViewActivity with the tid and that type. It never sets a layout of its own and
 * always finishes once the answer or a failure arrives.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.TypeVariables;

/**
 * 应用链接 yanyu://...=tid：先查帖子类型（get_thread_special），再打开对应详情页
 */
public class DecideTypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String tid = getIntent().getStringExtra("tid");
		HttpRequest.getType(this, tid, new AbstractHttpRequestCallBack<CDFanerVO>(this) {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				// The response variables are cast to TypeVariables.
				String special = ((TypeVariables) cdfaner.getVariables()).getSpecial();
				// For "-100" the server's message is shown and no detail page opens.
				if ("-100".equals(special)) {
					Utils.showToast(DecideTypeActivity.this, cdfaner.getMessage().getMessagestr());
					finish();
					return;
				}
				Intent intent = new Intent(DecideTypeActivity.this, ThreadDetailWebViewActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("special", special);
				// 活动帖
				intent.putExtra("ishd", "4".equals(special));
				startActivity(intent);
				// Finishes right after starting the detail page, so this screen does not stay in
				// the back stack.
				finish();
			}

			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// Also finishes on failure, so no empty screen is left behind.
				finish();
			}
		});
	}
}
