/*
 * A compose screen for sending a private message to the user passed in the "userinfo" extra. That
 * extra must be present, because initView reads its name right away. send posts the text together
 * with the login form hash, the recipient uid and an indexed users list. It then shows the
 * server's message, and closes only when the result value is "do_success".
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.user.Userinfo;

import java.util.HashMap;
import java.util.Map;

public class SendPmActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private Button btnCancel;
	private Button btnSend;
	private EditText content;
	private Userinfo userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pm);
		userinfo = (Userinfo)getIntent().getSerializableExtra("userinfo");
		/*--------- initPage -------------*/
		initView();
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.title);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnSend = (Button)findViewById(R.id.btn_send);
		content = (EditText)findViewById(R.id.content);
		
		title.setText("To："+userinfo.getUsername());
		
		btnCancel.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			finish();
		}else if(v == btnSend){
			send();
		}
	}

	private void send() {
		// Only completely empty text is rejected; content made only of whitespace still passes
		// this check.
		if(!TextUtils.isEmpty(content.getText().toString())){
			Map<String, String> params = new HashMap<String, String>();
			// The form hash comes from the stored login info, so a login must have happened before
			// this screen sends.
			params.put("formhash", ((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getFormhash());
			params.put("message", content.getText().toString());
			String[] user = new String[]{
					userinfo.getUsername()
			};
			params.put("touid", userinfo.getUid());
			// Each recipient name becomes an indexed key, so the single recipient here is sent as
			// "users[0]".
			for (int i = 0 , len = user.length; i < len; i++) {
				params.put("users[" + i + "]", user[i]);
			}
			HttpRequest.sendPm(this, "正在发送私信...", params, new AbstractHttpRequestCallBack<CDFanerVO>(this) {

				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					// A response without a message counts as a failure.
					if (cdfaner.getMessage() == null ) {
						// 发送失败
						Utils.showToast(SendPmActivity.this, R.string.sending_pm_failure);
					} else if (TextUtils.equals(cdfaner.getMessage().getMessageval(), "do_success")) {
						Utils.showToast(SendPmActivity.this, cdfaner.getMessage().getMessagestr());
						SendPmActivity.this.finish();
					} else {
						// For any other result value, the server's text is shown if there is one,
						// otherwise the generic failure string, and the screen stays open so the
						// user can retry.
						if(TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())){
							Utils.showToast(SendPmActivity.this, R.string.sending_pm_failure);
						}else {
							Utils.showToast(SendPmActivity.this, cdfaner.getMessage().getMessagestr());
						}
					}
				}
			});
		}else {
			Utils.showToast(this, R.string.please_input_pm_content);
		}
	}
}
