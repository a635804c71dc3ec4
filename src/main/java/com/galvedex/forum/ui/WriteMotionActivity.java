/*
 * Lets the user edit their personal signature (the "sightml" value). The text field starts with
 * the "sightml" extra from the launching intent. Save sends the new text through
 * HttpRequest.updateUserinfo with the login's formhash. On an "editsuccess" reply, the new text is
 * written into the cached Userinfo and handed back to the caller with RESULT_OK before the screen
 * closes. Any other reply that carries a message only shows that message. Back closes the screen
 * without setting a result.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.my.Userinfo;

/**
 * 写心情（个性签名）
 */
public class WriteMotionActivity extends BaseActivity implements View.OnClickListener {
	private View btnBack, btnSave;
	private EditText etMotion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_motion);
		btnBack = findViewById(R.id.btn_back);
		btnSave = findViewById(R.id.btn_save);
		etMotion = (EditText) findViewById(R.id.et_motion);
		String sightml = getIntent().getStringExtra("sightml");
		if (sightml != null) {
			etMotion.setText(sightml);
			// Places the cursor after the existing text so the user can keep typing at the end.
			etMotion.setSelection(sightml.length());
		}
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnSave) {
			final String sightml = etMotion.getText().toString();
			// TextUtils.equals accepts nulls. When no extra was passed, even an empty field
			// differs from null and is submitted.
			if (TextUtils.equals(sightml, getIntent().getStringExtra("sightml"))) {
				Utils.showToast(this, "您尚未修改任何信息");
				return;
			}
			final CDFanerApplication app = (CDFanerApplication) getApplication();
			HttpRequest.updateUserinfo(this, "正在提交...", app.getLoginInfo().getVariables().getFormhash(), null, sightml,
					new AbstractHttpRequestCallBack<CDFanerVO>(this) {

						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							// A reply with no message object does nothing at all: no toast, and
							// the screen stays open.
							if (cdfaner.getMessage() != null && "editsuccess".equals(cdfaner.getMessage().getMessageval())) {
								Utils.showToast(WriteMotionActivity.this, "保存成功");
								Userinfo userinfo = app.getLoginInfo().getVariables().getUserinfo();
								userinfo.setSightml(sightml);
								// Reuses the launching intent as the result, so the caller gets
								// its own extras back with the new signature and the updated
								// userinfo added.
								Intent intent = getIntent();
								intent.putExtra("sightml", sightml);
								intent.putExtra("userinfo", userinfo);
								setResult(RESULT_OK, intent);
								finish();
							} else if (cdfaner.getMessage() != null) {
								Utils.showToast(WriteMotionActivity.this, cdfaner.getMessage().getMessagestr());
							}
						}
					});
		}
	}
}
