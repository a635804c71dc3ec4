/*
 * Collects a mobile number and checks its format locally. It then submits the number through
 * HttpRequest.renovateUserInfo along with the real name, ID card and email already in the stored
 * login, plus the login's formhash. Success is recognised only by the message value "editsuccess".
 * Then the number is written into the in-memory Userinfo and the activity returns RESULT_OK. Any
 * other reply shows the server's message and leaves the screen open.
 */
package com.galvedex.forum.dh_ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.Userinfo;

/**
 * 绑定手机号：报名活动时服务器要求先绑定。提交个人资料中的手机号，其余资料原样带上。
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private EditText etMobile;
	private Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		etMobile = (EditText) findViewById(R.id.et_tel);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnBack.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			return;
		}
		// Trimmed so spaces around a pasted number don't fail the check.
		final String mobile = etMobile.getText().toString().trim();
		// Requires 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. An 11-digit number
		// starting 13 passes; one starting 12 or only ten digits long fails.
		if (!mobile.matches("^1[34578][0-9]{9}$")) {
			Utils.showToast(this, "请输入正确的手机号");
			return;
		}
		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) getApplicationContext()).getLoginInfo();
		// Runs after the format check, so a malformed number is reported first even when not
		// logged in.
		if (loginInfo == null || loginInfo.getVariables() == null) {
			Utils.showToast(this, R.string.unlogin);
			return;
		}
		LoginVariables login = loginInfo.getVariables();
		final Userinfo userinfo = login.getUserinfo();
		// Without a Userinfo, empty strings are sent for the other fields instead of stopping.
		HttpRequest.renovateUserInfo(this, "正在绑定手机号...",
				userinfo == null ? "" : userinfo.getRealname(),
				userinfo == null ? "" : userinfo.getIdcard(),
				userinfo == null ? "" : userinfo.getEmail(),
				mobile, login.getFormhash(), new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						if (cdfaner.getMessage() != null && "editsuccess".equals(cdfaner.getMessage().getMessageval())) {
							if (userinfo != null) {
								// Changes only the Userinfo inside the current in-memory login, so
								// screens still open in this process see the new number.
								userinfo.setMobile(mobile);
							}
							Utils.showToast(BindMobileActivity.this, "绑定成功");
							setResult(RESULT_OK);
							finish();
						} else {
							Utils.showToast(BindMobileActivity.this, cdfaner.getMessage() == null ? "绑定失败"
									: cdfaner.getMessage().getMessagestr());
						}
					}
				});
	}
}
