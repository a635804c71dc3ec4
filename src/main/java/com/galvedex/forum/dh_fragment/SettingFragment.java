/*
 * Builds the settings screen. Eight clickable views share one onClick that tells them apart by
 * identity, and a checkbox is tied to the application's location setting. Most rows start another
 * activity. Theme and switch-login are started through the host activity with request codes.
 * Logging out clears the stored login and cookies through the application, then closes the host.
 */
package com.galvedex.forum.dh_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.EditPwdActivity;
import com.galvedex.forum.dh_ui.MyinfoActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.ThemeListActivity;
import com.galvedex.forum.ui.ThirdLoginInfoUpdateActivity;
import com.galvedex.forum.ui.VipauthActivity;
import com.galvedex.forum.util.Utils;

/**
 * 设置fragment，由SettingActivity承载
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	/** 切换登录、切换主题：结果由SettingActivity处理，所以通过getActivity()启动 */
	private static final int REQUESTCODE_SWITCH_LOGIN = 8990;
	private static final int REQUESTCODE_THEME = 8992;

	/**
	 * Each of these ids must exist in fragment_setting, since the loop below calls
	 * setOnClickListener on every one.
	 */
	private View btnBack, tvMyinfo, tvEditPwd, tvTheme, tvThirdLogin, tvVip, tvSwitchLogin, btnLogout;
	private CheckBox cbLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		btnBack = view.findViewById(R.id.btn_back);
		tvMyinfo = view.findViewById(R.id.tv_myinfo);
		tvEditPwd = view.findViewById(R.id.tv_edit_pwd);
		tvTheme = view.findViewById(R.id.tv_theme);
		tvThirdLogin = view.findViewById(R.id.tv_third_login);
		tvVip = view.findViewById(R.id.tv_vip);
		tvSwitchLogin = view.findViewById(R.id.tv_switch_login);
		btnLogout = view.findViewById(R.id.btn_logout);
		cbLocation = (CheckBox) view.findViewById(R.id.cb_location);
		for (View v : new View[] { btnBack, tvMyinfo, tvEditPwd, tvTheme, tvThirdLogin, tvVip, tvSwitchLogin, btnLogout }) {
			v.setOnClickListener(this);
		}
		// Captured by the checkbox listener; it is the process's single Application object.
		final CDFanerApplication app = (CDFanerApplication) getActivity().getApplication();
		// 勾选 = 发帖/回帖附带位置；locationMode为true时不附带
		cbLocation.setChecked(!app.getLocationMode());
		// The listener is attached after setChecked, so setting the initial state does not write
		// the preference back.
		cbLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The value is inverted: unchecking stores true, which getLocationMode then
				// reports as no location.
				app.setLocationMode(!isChecked);
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		CDFanerApplication app = (CDFanerApplication) getActivity().getApplication();
		if (v == btnBack) {
			getActivity().finish();
		} else if (v == tvMyinfo) {
			Intent intent = new Intent(getActivity(), MyinfoActivity.class);
			// Forwards the host intent's userinfo extra unchanged, or null if the host got none.
			intent.putExtra("userinfo", getActivity().getIntent().getSerializableExtra("userinfo"));
			startActivity(intent);
		} else if (v == tvEditPwd) {
			startActivity(new Intent(getActivity(), EditPwdActivity.class));
		} else if (v == tvTheme) {
			getActivity().startActivityForResult(new Intent(getActivity(), ThemeListActivity.class), REQUESTCODE_THEME);
		} else if (v == tvThirdLogin) {
			Intent intent = new Intent(getActivity(), ThirdLoginInfoUpdateActivity.class);
			// The isLogin check guards the getVariables chain; when logged out the text ends with
			// an empty name.
			intent.putExtra("info", "当前账号：" + (CDFanerApplication.isLogin() ? app.getLoginInfo().getVariables().getMemberUsername() : ""));
			startActivity(intent);
		} else if (v == tvVip) {
			startActivity(new Intent(getActivity(), VipauthActivity.class));
		} else if (v == tvSwitchLogin) {
			getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUESTCODE_SWITCH_LOGIN);
		} else if (v == btnLogout) {
			// Clears the login file and cookies before closing, so the screen underneath sees
			// isLogin as false.
			app.logout();
			Utils.showToast(getActivity(), "已退出登录");
			getActivity().finish();
		}
	}
}
