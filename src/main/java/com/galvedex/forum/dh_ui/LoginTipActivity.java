/*
 * Offers login or cancel. Login opens LoginActivity for a result, and only RESULT_OK from it is
 * passed on, after which this screen closes. If login comes back with any other result, this
 * screen stays open. Cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.galvedex.forum.dh_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvedex.forum.R;
import com.galvedex.forum.ui.LoginActivity;

/**
 * 登录提示：需要登录的操作先打开这里，登录成功后以 RESULT_OK 返回
 */
public class LoginTipActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUESTCODE_LOGIN = 1;
	private View btnLogin;
	private View btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tip);
		btnLogin = findViewById(R.id.btn_login);
		btnCancel = findViewById(R.id.btn_cancel);
		btnLogin.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN);
		} else if (v == btnCancel) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK) {
			// Returns this activity's own starting intent as data, so the caller gets back the
			// extras it sent.
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
}
