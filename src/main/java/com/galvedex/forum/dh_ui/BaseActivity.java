/*
 * Subclasses must call super in onCreate, onResume, onPause and onDestroy. Otherwise the
 * AppManager registration, the paired MobclickAgent calls and the request cancelling do not happen
 * for them.
 */
package com.galvedex.forum.dh_ui;

import android.app.Activity;
import android.os.Bundle;

import com.galvedex.forum.AppManager;
import com.galvedex.forum.httpclient.HttpAPI;
import com.umeng.analytics.MobclickAgent;

/**
 * Registers with AppManager, reports pause and resume to MobclickAgent, and cancels HttpAPI
 * requests for this activity on destroy, as BaseFragmentActivity does.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpAPI.cancelRequest(this);
		// Removes this activity from AppManager's stack; finish is skipped when the activity is
		// already finishing.
		AppManager.getAppManager().finishActivity(this);
	}
}
