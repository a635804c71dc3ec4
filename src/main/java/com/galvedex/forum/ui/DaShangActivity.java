/*
 * Lets the user tip the thread "tid" with coins. On open, it shows the coin balance from the
 * stored login info, then asks the server for the total already tipped. On send, it checks the
 * amount against that balance and posts the tip with the login formhash. On "do_success" it writes
 * the new balance back into the login info and returns a DaShangModel made from the entered
 * values. The send button is disabled while a request is in flight.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.MyDaShangVariables;
import com.galvedex.forum.vo.threaddetail.DaShangModel;

/**
 * 打赏：用眼遇币打赏帖子作者。成功后返回 RESULT_OK，"dashangmodel" 为这次的打赏记录。
 */
public class DaShangActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private TextView tvMyYyb;
	private EditText etYyb;
	private EditText etContent;
	private Button btnSend;
	private String tid;
	/** 我现有的眼遇币，取到之前为 null */
	private String myYyb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashang);
		tid = getIntent().getStringExtra("tid");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tvMyYyb = (TextView) findViewById(R.id.my_yyb);
		etYyb = (EditText) findViewById(R.id.et_yyb);
		etContent = (EditText) findViewById(R.id.et_content);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		getMyDaShang();
	}

	/**
	 * Returns null whenever no login info is stored.
	 */
	private LoginVariables getLoginVariables() {
		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) getApplicationContext()).getLoginInfo();
		return loginInfo == null ? null : loginInfo.getVariables();
	}

	/** 我现有的眼遇币来自登录资料；再取我已打赏的总数 */
	private void getMyDaShang() {
		LoginVariables login = getLoginVariables();
		// Without a login the label keeps its layout text and myYyb stays null.
		if (login == null) {
			return;
		}
		if (login.getUserinfo() != null) {
			myYyb = login.getUserinfo().getCoincount();
		}
		tvMyYyb.setText("我的眼遇币：" + (myYyb == null ? "" : myYyb));
		// Fetches the total already tipped by the current uid, with a progress message shown.
		HttpRequest.getMyDaShang(this, "正在获取打赏信息...", "send", login.getMemberUid(),
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						MyDaShangVariables variables = (MyDaShangVariables) cdfaner.getVariables();
						if (variables != null && variables.getTotal() != null) {
							// Replaces the label with the balance and the tipped total together.
							tvMyYyb.setText("我的眼遇币：" + (myYyb == null ? "" : myYyb) + "，已打赏："
									+ variables.getTotal());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnSend) {
			daShang();
		}
	}

	private void daShang() {
		final String yyb = etYyb.getText().toString().trim();
		final String content = etContent.getText().toString().trim();
		int num = StringUtils.toInt(yyb);
		// Zero, negative or unparsable amounts, as StringUtils.toInt reads them, are rejected
		// before any request.
		if (num <= 0) {
			Utils.showToast(this, "请输入打赏的眼遇币数量");
			return;
		}
		// A balance of "100" rejects a tip of 150. While the balance is unknown, the local check
		// is skipped.
		if (myYyb != null && num > StringUtils.toInt(myYyb)) {
			Utils.showToast(this, "眼遇币不足");
			return;
		}
		final LoginVariables login = getLoginVariables();
		if (login == null) {
			Utils.showToast(this, R.string.unlogin);
			return;
		}
		// Blocks repeat taps until a callback re-enables the button.
		btnSend.setClickable(false);
		HttpRequest.daShang(this, "正在打赏...", tid, yyb, content, login.getFormhash(),
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// Re-enabled first, so the user can retry after a refused tip.
						btnSend.setClickable(true);
						// 服务器返回了非成功的消息时提示原因
						if (cdfaner.getMessage() == null || !"do_success".equals(cdfaner.getMessage().getMessageval())) {
							Utils.showToast(DaShangActivity.this, cdfaner.getMessage() == null
									|| StringUtils.isEmpty(cdfaner.getMessage().getMessagestr())
									? "打赏失败" : cdfaner.getMessage().getMessagestr());
							return;
						}
						// 余下的眼遇币记回登录资料
						if (cdfaner.getVariables() != null && cdfaner.getVariables().getYyb() != null
								&& login.getUserinfo() != null) {
							login.getUserinfo().setCoincount(cdfaner.getVariables().getYyb());
						}
						// The record is built from the entered amount and reason, not from the
						// server response.
						DaShangModel model = new DaShangModel();
						model.setUserName(login.getMemberUsername());
						model.setFromuid(login.getMemberUid());
						model.setCoinNum(yyb);
						model.setReason(content);
						Utils.showToast(DaShangActivity.this, "打赏成功");
						Intent data = new Intent();
						data.putExtra("dashangmodel", model);
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);
						// Re-enabled so the user can try again after a network failure.
						btnSend.setClickable(true);
					}
				});
	}
}
