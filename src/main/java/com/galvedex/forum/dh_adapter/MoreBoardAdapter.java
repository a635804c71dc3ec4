/*
 * Lists top-level board categories. Each row shows the category name in grey and an icon chosen
 * from bundled drawables by exact name match, and one selected position gets a highlighted
 * background. The owner sets the list and the selection through setters and then refreshes the
 * ListView. getView reads both values on every bind, so the highlight and the icons always follow
 * the latest setter calls.
 */
package com.galvedex.forum.dh_adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.vo.board.BoardModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreBoardAdapter extends BaseAdapter {
	private List<BoardModel> boardList = null;
	private Context mContext;

	/**
	 * -1 means no row is highlighted, since list positions start at 0.
	 */
	private int selectedPosition = -1;// 选中的位置

	public MoreBoardAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns 0 until setBoardList is given a list, so ListView never calls getItem on a null
	 * list.
	 */
	public int getCount() {
		return boardList == null ? 0 : boardList.size();
	}

	@Override
	public BoardModel getItem(int position) {
		// Does no bounds or null check. It relies on ListView asking only for positions below
		// getCount.
		return boardList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The grey title colour is set only at inflation. No later code changes it, so recycled
		// rows keep it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_category, null);
			holder.boardTitle = (TextView) convertView
					.findViewById(R.id.category_title);
			holder.avatar = (ImageView) convertView.findViewById(R.id.list_pic);
			holder.boardTitle.setTextColor(mContext.getResources().getColor(
					R.color.grey)); // 标题灰色
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断是否被选中
		if (selectedPosition == position) {
			// Both branches set a background on every bind, because a recycled view may still
			// carry the highlight from another position.
			convertView
					.setBackgroundResource(R.drawable.bg_board_main);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		holder.boardTitle.setText(getItem(position).getName());
		if ("户外运动".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.hwtz, holder.avatar);
		} else if ("大河骑友".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.dhqy, holder.avatar);
		} else if ("生活消费".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.shxf, holder.avatar);
		} else if ("大河旅游".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.dhly, holder.avatar);
		} else if ("摄影拍客".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.syph, holder.avatar);
		} else if ("女性亲子".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.nxqz, holder.avatar);
		} else if ("文体教育".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.wjjw, holder.avatar);
		} else if ("时政论坛".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.szlt, holder.avatar);
		} else if ("城市论坛".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.cslt, holder.avatar);
		} else if ("视觉论坛".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.sjlt, holder.avatar);
		} else if ("文化论坛".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.whlt, holder.avatar);
		} else if ("爱心联盟".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.axlm, holder.avatar);
		} else if ("老友天地".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.lytd, holder.avatar);
		} else if ("娱乐论坛".equals(getItem(position).getName())) {
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.ylyj, holder.avatar);
		} else {
			// Fallback icon for every unmatched name.
			ImageLoader.getInstance().displayImage("drawable://"
					+ R.drawable.board_icon_default, holder.avatar);
		}
		return convertView;
	}

	class ViewHolder {
		TextView boardTitle;
		ImageView avatar;
	}

	/**
	 * Does not refresh the list itself, so the caller must call notifyDataSetChanged afterwards
	 * for rows to update.
	 */
	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}

	/**
	 * Passing -1 clears the highlight. As with setBoardList, the new value only shows after the
	 * list is refreshed.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
