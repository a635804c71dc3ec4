/*
 * Shows board names in the platform's one-line list row and marks the row at selectedPosition with
 * the bg_board_main drawable, while other rows get white. Both setters only store values, so the
 * caller must call notifyDataSetChanged to redraw.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.vo.square.Board;

import java.util.ArrayList;

/**
 * 侧边菜单的版块列表，选中项高亮
 */
public class BoardAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Board> boardList;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	public BoardAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return boardList == null ? 0 : boardList.size();
	}

	@Override
	public Board getItem(int position) {
		return boardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(getItem(position).getName());
		// Both branches set a background, so a recycled row that was highlighted is reset to
		// white.
		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.bg_board_main);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setBoardList(ArrayList<Board> boardList) {
		this.boardList = boardList;
	}
}
