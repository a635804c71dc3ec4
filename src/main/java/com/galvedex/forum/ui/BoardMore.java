/*
 * Shows the sub-boards handed over in the "subboard" extra as a grid, titled by "boardname".
 * Tapping a board opens its thread list by fid. For a logged-in user, the user's uid and followed
 * boards are also given to BoardGridViewAdapter, which marks the boards already followed. The
 * "formhash" extra is passed on to the adapter as well.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.BoardGridViewAdapter;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.board.FavVariables;
import com.galvedex.forum.vo.board.SubBoard;

import java.util.List;

/**
 * 某个分类下的全部版块，可关注
 */
public class BoardMore extends BaseActivity {
	private GridView gridView;
	private BoardGridViewAdapter adapter;

	/**
	 * The suppression covers the unchecked cast of the serializable extra to a list of SubBoard.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_board_more);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("boardname"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BoardGridViewAdapter(this);
		// Whatever list the caller put in "subboard" is given straight to the adapter.
		adapter.setBoardList((List<SubBoard>) getIntent().getSerializableExtra("subboard"));
		adapter.setFormhash(getIntent().getStringExtra("formhash"));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The board comes from the adapter, so the grid position and the tapped item
				// always match.
				SubBoard board = adapter.getItem(position);
				Intent intent = new Intent(BoardMore.this, ThreadListActivity.class);
				intent.putExtra("board_name", board.getName());
				intent.putExtra("fid", board.getFid());
				startActivity(intent);
			}
		});
		if (CDFanerApplication.isLogin()) {
			// The uid is set before the follow list arrives, so the adapter has it when it
			// redraws.
			adapter.setMyUid(((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getMemberUid());
			// 已关注的版块
			HttpRequest.myFocus(this, null, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					// The response variables are cast to FavVariables.
					FavVariables variables = (FavVariables) cdfaner.getVariables();
					// A missing list leaves the grid as first drawn, with no boards marked as
					// followed.
					if (variables != null && variables.getFavList() != null) {
						adapter.setFollowFids(variables.getFavList());
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
