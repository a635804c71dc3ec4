/*
 * Lets the user pick a gender and returns it to the caller as a string extra. The back button
 * finishes without setting a result, so the caller sees the default cancelled result.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;

/**
 * 选择性别：返回 "gender"，0 保密，1 男，2 女
 */
public class GenderActivity extends BaseActivity implements View.OnClickListener {
	private View btnBack, tvSecret, tvMale, tvFemale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		btnBack = findViewById(R.id.btn_back);
		tvSecret = findViewById(R.id.tv_secret);
		tvMale = findViewById(R.id.tv_male);
		tvFemale = findViewById(R.id.tv_female);
		btnBack.setOnClickListener(this);
		tvSecret.setOnClickListener(this);
		tvMale.setOnClickListener(this);
		tvFemale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			return;
		}
		Intent intent = new Intent();
		// Any other view, here the secret choice, maps to "0"; the value is a String, not an int.
		intent.putExtra("gender", v == tvMale ? "1" : v == tvFemale ? "2" : "0");
		setResult(RESULT_OK, intent);
		finish();
	}
}
