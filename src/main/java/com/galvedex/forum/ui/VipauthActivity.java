/*
 * Offers a way to request verification by opening a QQ chat, plus a back button that closes the
 * screen. initView registers this activity as the click listener for the qq view and the back
 * button. onClick opens the chat for the first and finishes for the second.
 */
package com.galvedex.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galvedex.forum.R;

public class VipauthActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private View qq;
	private View email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipauth);

		initView();

	}

	private void initView() {

		qq = findViewById(R.id.qq);
		back = (ImageButton) findViewById(R.id.btn_back);

		qq.setOnClickListener(this);

		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the fields filled in initView.
		if (v == qq) {
			processQQ();
		} else if (v != email && v == back) {
			// Closes without calling setResult.
			finish();
		}
	}

	// 打电话功能
	private void processTel() {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
		startActivity(intent);
	}

	// qq聊天
	private void processQQ() {

		// An mqqwpa: URL opens a chat in QQ. If no app handles it, startActivity throws, and the
		// catch shows a toast instead.
		try {
			// The uin and other parameters are fixed in the URL, so every tap opens the same chat
			// target.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000&version=2";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			Toast.makeText(VipauthActivity.this, "无法启动QQ，请手动添加该QQ为好友", Toast.LENGTH_LONG).show();
		}
	}

	// 发邮件功能
	@SuppressWarnings("unused")
	private void processEmail() {
		String[] receiver = new String[] { "user@mail.example" };
		String[] mySubject = new String[] { "申请认证" };
		String myCc = "cc";
		String mybody = "测试Email Intent";
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);

		myIntent.setType("plain/text");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		startActivity(Intent.createChooser(myIntent, "mail test"));

	}
}
