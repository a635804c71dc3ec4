/*
 * Signs the user in with a username and password, offering saved accounts from DBHelper as
 * suggestions. Picking a suggestion, or the last saved account on open, fills the saved password
 * through fillPassword. doLogin sends the form. On a valid uid it stores the reply in the
 * application, saves the account, starts the chat login through imLogin and finishes with
 * RESULT_OK.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.db.DBHelper;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.MD5;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.SaveUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private AutoCompleteTextView etUsername;
	private EditText etPassword;
	private CheckBox cbRemember;
	private Button btnLogin;
	private List<SaveUser> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		etUsername = (AutoCompleteTextView) findViewById(R.id.username);
		etPassword = (EditText) findViewById(R.id.password);
		cbRemember = (CheckBox) findViewById(R.id.remember);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

		// 记住的账号
		users = DBHelper.getInstance().getUsers(this);
		List<String> names = new ArrayList<String>();
		for (SaveUser user : users) {
			names.add(user.getName());
		}
		etUsername.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
		// Suggestions appear after the first typed character.
		etUsername.setThreshold(1);
		etUsername.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fillPassword((String) parent.getItemAtPosition(position));
			}
		});
		if (!users.isEmpty()) {
			// Preselects the last account in the list returned by getUsers.
			etUsername.setText(users.get(users.size() - 1).getName());
			fillPassword(etUsername.getText().toString());
		}
	}

	private void fillPassword(String name) {
		// Every match is applied, so with duplicate names the last one wins; a name with no saved
		// entry leaves both fields as they are.
		for (SaveUser user : users) {
			if (TextUtils.equals(name, user.getName())) {
				etPassword.setText(user.getPassword());
				// Checked only when a password was saved, which happens only when remember was
				// checked at login.
				cbRemember.setChecked(user.getPassword() != null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnLogin) {
			doLogin();
		}
	}

	private void doLogin() {
		// The username is trimmed but the password is sent as typed, so spaces in it are kept.
		final String username = etUsername.getText().toString().trim();
		final String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Utils.showToast(this, "请输入用户名和密码");
			return;
		}
		HttpRequest.doLogin(this, "正在登录...", username, password, false, "", "", "", "", "", "",
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {

					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						String uid = cdfaner.getVariables() == null ? null : cdfaner.getVariables().getMemberUid();
						// member_uid "0" (or none) means the server did not log the user in.
						if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
							if (cdfaner.getMessage() != null && !TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
								Utils.showToast(LoginActivity.this, cdfaner.getMessage().getMessagestr());
							} else {
								Utils.showToast(LoginActivity.this, R.string.login_error);
							}
							return;
						}
						((CDFanerApplication) getApplication()).setLoginInfo(cdfaner);
						// The account is always saved for suggestions. The password is saved only
						// when remember is checked, otherwise null, so fillPassword later unchecks
						// the box.
						DBHelper.getInstance().addUser(LoginActivity.this, username,
								cbRemember.isChecked() ? password : null);
						// The chat login runs asynchronously and does not hold up finishing; its
						// failure is only logged.
						imLogin(uid);
						if (cdfaner.getMessage() != null && !TextUtils.isEmpty(cdfaner.getMessage().getMessagestr())) {
							Utils.showToast(LoginActivity.this, cdfaner.getMessage().getMessagestr());
						}
						// Returns the starting intent as the result, so the caller gets back its
						// own extras.
						setResult(RESULT_OK, getIntent());
						finish();
					}
				});
	}

	/** 聊天账号："dahe_"+uid，密码为uid的MD5前10位（与CDFanerActivity重新登录时相同） */
	private void imLogin(String uid) {
		// Example: uid 123 logs in as dahe_123. Conversations are loaded only after the chat
		// server accepts the login.
		EMChatManager.getInstance().login("dahe_" + uid, MD5.getMD5String(uid).substring(0, 10), new EMCallBack() {
			@Override
			public void onSuccess() {
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onError(int code, String message) {
				Log.e("LoginActivity", "im login: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
