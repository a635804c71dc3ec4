/*
 * Shows a list of forum boards and, when one is tapped, a popup listing its sub-boards; tapping a
 * sub-board opens ThreadListActivity for it. onCreate builds the main list, then loads data, then
 * builds the popup. With no network the board data comes from a cached JSON string. Otherwise it
 * comes from HttpRequest.moreBoard, whose callback stores it in boardInfo and appends its boards
 * to mainList. mainList and subBoards are shared with the adapters, so changes to them show after
 * notifyDataSetChanged.
 */
package com.galvedex.forum.dh_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_adapter.MoreBoardAdapter;
import com.galvedex.forum.dh_adapter.SubBoardAdapter;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.board.BoardModel;
import com.galvedex.forum.vo.board.BoardVariables;
import com.galvedex.forum.vo.board.SubBoard;

import java.util.ArrayList;

import org.json.JSONObject;

public class MoreBoardActivity extends BaseActivity {

	private ListView main_listView;
	private ImageButton btn_back;
	private MoreBoardAdapter adapter;
	private SubBoardAdapter subAdapter;
	/**
	 * Handed to the main adapter by reference, so addAll on this list feeds the list view
	 * directly.
	 */
	private ArrayList<BoardModel> mainList = new ArrayList<BoardModel>();
	private CDFanerVO<BoardVariables> boardInfo;
	private Activity mContext;
	PopupWindow popupWindow;
	/**
	 * Refilled in place on every board tap. The sub-board adapter gets this same list object, and
	 * the sub-board click handler reads it.
	 */
	ArrayList<SubBoard> subBoards = new ArrayList<SubBoard>();
	ListView subListView;
	private View header;
	/**
	 * Stays null when nobody is logged in, and is passed as-is to the cache lookup and the board
	 * request.
	 */
	private String myUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_board);
		initView();
		initData();
		initPopup();
	}

	private void initView() {
		mContext = this;
		main_listView = (ListView) findViewById(R.id.main_listView);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		header = findViewById(R.id.header_wrap);
		adapter = new MoreBoardAdapter(mContext);
		adapter.setBoardList(mainList);
		main_listView.setAdapter(adapter);
		main_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped row, refills subBoards from that board's sub-forums, then opens
				// the popup with them.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				notifySubBoard(position);
				pop(subBoards);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		if (CDFanerApplication.isLogin()) {
			myUid = ((CDFanerApplication) getApplication())
					.getLoginInfo().getVariables().getMemberUid();
		}
		if (!Utils.checkNet(this)) {
			// offline: show the cached board list
			CacheHelper.init(this);
			String cache = CacheHelper.getInstance().getMoreBoard(myUid);
			CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
			// The cache is looked up by uid; if parsing fails the exception is dropped and the
			// list stays empty.
			try {
				JSONObject jsonObject = new JSONObject(cache);
				CDFanerVO board = BoardVariables.convert(this,
						jsonObject, cdfaner);
				boardInfo = board;
				mainList.addAll(boardInfo.getVariables().getBoardList());
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
			}
		} else {
			HttpRequest.moreBoard(mContext, "", myUid,
					new HttpRequestCallBack(mContext));
		}
	}

	private void initPopup() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.boardpop,
				null);
		subListView = (ListView) view.findViewById(R.id.list);
		subAdapter = new SubBoardAdapter(mContext);
		subListView.setAdapter(subAdapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, ThreadListActivity.class);
				intent.putExtra("board_name", subBoards.get(position).getName());
				intent.putExtra("fid", subBoards.get(position).getFid());
				startActivity(intent);
			}
		});
		// Width is half the screen width plus 85dp: on a 1080-pixel-wide screen that is 540 pixels
		// plus 85dp in pixels. Height fills the parent.
		popupWindow = new PopupWindow(view, Utils.getWH(mContext)[0] / 2
				+ DesityUtils.dip2px(mContext, 85),ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);// 设置为false点击外部不消失
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext
				.getResources()));
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		
	}

	private void pop(ArrayList<SubBoard> subList) {
		// An open popup is closed before it is shown again for the newly tapped board.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();// 隐藏窗口
		}
		subAdapter.setBoardList(subList);
		// Anchored under the header, shifted right by half the screen width (540 pixels on a
		// 1080-pixel screen) and 10dp down.
		popupWindow.showAsDropDown(header, Utils.getWH(mContext)[0] / 2,
				DesityUtils.dip2px(mContext, 10));
		subAdapter.notifyDataSetChanged();
	}

	private void displayMainBoard() {
		// Appends rather than replaces, and also passes the formhash to the sub-board adapter,
		// which the offline path does not do.
		if (boardInfo != null && boardInfo.getVariables() != null) {
			mainList.addAll(boardInfo.getVariables().getBoardList());
			adapter.notifyDataSetChanged();
			subAdapter.setFormhash(boardInfo.getVariables().getFormhash());
		}
	}

	private void notifySubBoard(int pos) {
		subBoards.clear();
		// pos indexes mainList, matching the tapped row of the main adapter.
		ArrayList<SubBoard> subList = mainList.get(pos).getSubForum();
		subBoards.addAll(subList);
		subAdapter.notifyDataSetChanged();
	}

	private class HttpRequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public HttpRequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			boardInfo = cdfaner;
			displayMainBoard();
		}
	}
}
