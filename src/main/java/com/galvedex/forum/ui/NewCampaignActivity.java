/*
 * Collects an activity post's fields from the form and submits them as a new thread in the board
 * whose fid came in the launching intent. onCreate binds the views and reads fid. onClick first
 * handles back, then checks that the required fields are filled and the user is logged in, builds
 * the request map and posts it through HttpRequest.createHD. The send button is disabled while the
 * request runs and re-enabled on any outcome except success, which closes the screen, so a second
 * tap cannot post twice.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起活动：在版块 fid 中发表活动帖（标题、类别、地点、时间、人数、报名截止、介绍）。
 */
public class NewCampaignActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private Button btnSend;
	private EditText etSubject, etClass, etPlace, etStartFrom, etStartTo, etNumber, etExpiration, etMessage;
	/**
	 * Board id from the "fid" extra, read once in onCreate and sent unchanged; it is null when the
	 * extra is absent.
	 */
	private String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_campaign);
		fid = getIntent().getStringExtra("fid");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnSend = (Button) findViewById(R.id.btn_send);
		etSubject = (EditText) findViewById(R.id.et_subject);
		etClass = (EditText) findViewById(R.id.et_class);
		etPlace = (EditText) findViewById(R.id.et_place);
		etStartFrom = (EditText) findViewById(R.id.et_starttimefrom);
		etStartTo = (EditText) findViewById(R.id.et_starttimeto);
		etNumber = (EditText) findViewById(R.id.et_number);
		etExpiration = (EditText) findViewById(R.id.et_expiration);
		etMessage = (EditText) findViewById(R.id.et_message);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	/**
	 * Returns the field's trimmed text, so a field holding only spaces counts as empty below and
	 * is sent without its outer spaces.
	 */
	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			return;
		}
		// Only subject, class, place, start time and message are required; end time, number and
		// expiration may be blank and are then sent as empty strings.
		if (TextUtils.isEmpty(text(etSubject)) || TextUtils.isEmpty(text(etClass))
				|| TextUtils.isEmpty(text(etPlace)) || TextUtils.isEmpty(text(etStartFrom))
				|| TextUtils.isEmpty(text(etMessage))) {
			Utils.showToast(this, "请将活动信息填写完整");
			return;
		}
		// Login is checked after the form, so an incomplete form shows the fill-in message even
		// when the user is logged out.
		if (!CDFanerApplication.isLogin()) {
			Utils.showToast(this, R.string.unlogin);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The formhash is taken from the stored login info, which is reached only after isLogin()
		// returned true.
		map.put("formhash", ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables().getFormhash());
		map.put("fid", fid);
		map.put("subject", text(etSubject));
		map.put("message", text(etMessage));
		map.put("activityclass", text(etClass));
		map.put("activityplace", text(etPlace));
		map.put("starttimefrom", text(etStartFrom));
		map.put("starttimeto", text(etStartTo));
		map.put("activitynumber", text(etNumber));
		map.put("activityexpiration", text(etExpiration));
		// Blocks repeat taps until one of the callbacks below re-enables the button.
		btnSend.setClickable(false);
		HttpRequest.createHD(this, "正在发布活动...", map, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				String val = cdfaner.getMessage() == null ? null : cdfaner.getMessage().getMessageval();
				// Both the plain success value and the "mod" success value count as posted; any
				// other value, or a missing message, is treated as a failure.
				if ("post_newthread_succeed".equals(val) || "post_newthread_mod_succeed".equals(val)) {
					Utils.showToast(NewCampaignActivity.this, "活动发布成功");
					finish();
					return;
				}
				// On failure the server's message text is shown when there is one, otherwise a
				// generic failure toast, and the button becomes clickable again.
				Utils.showToast(NewCampaignActivity.this, cdfaner.getMessage() == null ? "活动发布失败" : cdfaner.getMessage().getMessagestr());
				btnSend.setClickable(true);
			}

			@Override
			public void onFailure(String errorMsg) {
				// The base callback handles the error itself; only the button state is restored
				// here.
				super.onFailure(errorMsg);
				btnSend.setClickable(true);
			}
		});
	}
}
