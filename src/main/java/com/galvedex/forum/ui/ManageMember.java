/*
 * Lets an activity's organiser accept or reject applicants. The ThreadActivity in the "members"
 * extra supplies pending and already listed applicants, which fill applyList behind the adapter.
 * Tapping a row opens a dialog whose buttons call manage with accept or delete. manage sends that
 * one applyid with tid and formhash, and only a successful delete changes the list, by removing
 * the row.
 */
package com.galvedex.forum.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.ApplyUserAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.threaddetail.HdApply;
import com.galvedex.forum.vo.threaddetail.ThreadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理：发起人审核报名者，点一行选择通过或拒绝
 */
public class ManageMember extends BaseActivity {
	private ListView listView;
	private ApplyUserAdapter adapter;
	private List<HdApply> applyList = new ArrayList<HdApply>();
	private String tid;
	private String formhash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_member);
		ThreadActivity members = (ThreadActivity) getIntent().getSerializableExtra("members");
		tid = getIntent().getStringExtra("tid");
		formhash = getIntent().getStringExtra("formhash");
		// Falls back to the logged-in user's formhash only when the intent gave none; with
		// neither, it stays empty or null.
		if (TextUtils.isEmpty(formhash) && CDFanerApplication.isLogin()) {
			formhash = ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables().getFormhash();
		}
		// 待审核的在前，已通过的在后
		if (members != null) {
			if (members.getApplyverifylist() != null)
				applyList.addAll(members.getApplyverifylist());
			if (members.getApplylist() != null)
				applyList.addAll(members.getApplylist());
		}
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ApplyUserAdapter(this);
		adapter.setList(applyList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The apply is captured as final so the dialog buttons act on the row that was
				// tapped.
				final HdApply apply = adapter.getItem(position);
				new AlertDialog.Builder(ManageMember.this, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(apply.getUsername())
						.setPositiveButton("通过", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								manage(apply, "accept");
							}
						})
						.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								manage(apply, "delete");
							}
						}).show();
			}
		});
	}

	private void manage(final HdApply apply, final String operation) {
		// Without a tid no request is sent and only a toast is shown.
		if (TextUtils.isEmpty(tid)) {
			Utils.showToast(this, "活动信息未获取到");
			return;
		}
		HttpRequest.manageMember(this, "正在处理...", tid, formhash, operation,
				new String[] { apply.getApplyid() }, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						String val = cdfaner.getMessage() == null ? null : cdfaner.getMessage().getMessageval();
						// Success is judged only by the message value do_success.
						if ("do_success".equals(val)) {
							// 拒绝的人从列表中去掉
							if ("delete".equals(operation)) {
								// An accepted applicant stays in the list as shown, since nothing
								// in the row changes locally.
								applyList.remove(apply);
								adapter.notifyDataSetChanged();
							}
							Utils.showToast(ManageMember.this, "操作成功");
						} else {
							// Falls back to a generic failure text when the reply has no message
							// string.
							Utils.showToast(ManageMember.this, cdfaner.getMessage() == null
									|| TextUtils.isEmpty(cdfaner.getMessage().getMessagestr()) ? "操作失败"
									: cdfaner.getMessage().getMessagestr());
						}
					}
				});
	}
}
