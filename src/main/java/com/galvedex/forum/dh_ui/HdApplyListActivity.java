/*
 * Lists the applicants of an event from a serialized ThreadActivity passed under "tdActivity". Two
 * text buttons switch the one adapter between getApplylist and getApplyverifylist. updateBtnUi
 * highlights whichever button is active. Tapping a row opens TaProfileActivity for that
 * applicant's uid. When the extra is missing, no adapter or listeners beyond back are installed.
 */
package com.galvedex.forum.dh_ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.adapter.ApplyUserAdapter;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.threaddetail.ThreadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 * 报名列表
 * </Pre>
 */
public class HdApplyListActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;

	/**
	 * One adapter for both lists; setList swaps its contents in place.
	 */
	ApplyUserAdapter applyListAdapter;

	ThreadActivity hdActivity;

	ListView listView;

	// 通用数据
	List<ForumVO> forumVOList = new ArrayList<ForumVO>();

	CDFanerVO<SquareVariables> squareInfo;

	// 返回
	ImageButton btnBack;

	TextView btnShen;
	TextView btnUnShen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_list);

		initView();
	}

	/**
	 * 初始化界面和控制器
	 */
	private void initView() {
		mContext = this;

		hdActivity = (ThreadActivity) getIntent().getSerializableExtra("tdActivity");

		// 返回按钮
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		btnShen = (TextView) findViewById(R.id.btn_shen);
		btnUnShen = (TextView) findViewById(R.id.btn_un_shen);
		// Highlights the first button to match the list that is shown on entry.
		updateBtnUi(btnShen);

		listView = (ListView) findViewById(R.id.listview);
		applyListAdapter = new ApplyUserAdapter(mContext);

		if (hdActivity != null) {
			// The list is only filled when the extra was supplied; otherwise the ListView stays
			// empty.
			applyListAdapter.setList(hdActivity.getApplylist());
			listView.setAdapter(applyListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					Intent intent = new Intent(mContext, TaProfileActivity.class);
					intent.putExtra("is_mine", false);
					// getItem reads from the adapter's current list, so after a switch the uid
					// comes from the list being shown.
					intent.putExtra("uid", applyListAdapter.getItem(position).getUid());
					startActivity(intent);
				}
			});

			// Registered only inside the null check, so the onClick branches that dereference
			// hdActivity are reachable only when it exists.
			btnShen.setOnClickListener(this);
			btnUnShen.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_shen:
			applyListAdapter.setList(hdActivity.getApplylist());
			// Needed after setList so the ListView redraws with the swapped list.
			applyListAdapter.notifyDataSetChanged();
			updateBtnUi(btnShen);
			break;
		case R.id.btn_un_shen:
			applyListAdapter.setList(hdActivity.getApplyverifylist());
			applyListAdapter.notifyDataSetChanged();
			updateBtnUi(btnUnShen);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void updateBtnUi(TextView v) {
		// Both buttons are reset before v is highlighted, so exactly one stays highlighted
		// whichever of the two v is.
		btnShen.setBackgroundColor(Color.WHITE);
		btnUnShen.setBackgroundColor(Color.WHITE);
		btnShen.setTextColor(getResources().getColor(R.color.grey));
		btnUnShen.setTextColor(getResources().getColor(R.color.grey));
		v.setBackgroundResource(R.drawable.bg_square_title);
		v.setTextColor(Color.WHITE);
	}

}
