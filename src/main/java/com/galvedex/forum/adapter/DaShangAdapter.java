/*
 * Lists reward records from setList in rows reusing the list_item_three_reply layout: an icon, the
 * giver's name followed by a colon, and a sentence containing the coin count. A ViewHolder kept in
 * each row's tag saves repeated findViewById calls on recycled rows. The list may be null, which
 * gives zero rows.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.vo.threaddetail.DaShangModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子的打赏记录：谁打赏了多少眼遇币
 */
public class DaShangAdapter extends BaseAdapter {
	private Context mContext;
	private List<DaShangModel> list;

	public DaShangAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<DaShangModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public DaShangModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_three_reply, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_three_reply);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.text = (TextView) convertView.findViewById(R.id.replytxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 只有第一行显示打赏图标
		if (position == 0) {
			holder.icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_dashang, holder.icon);
		} else {
			// INVISIBLE rather than GONE keeps the icon's width, so names line up under the first
			// row's; it also hides the icon when a recycled first row is reused lower down.
			holder.icon.setVisibility(View.INVISIBLE);
		}
		DaShangModel item = getItem(position);
		holder.username.setText(item.getUserName() + ":");
		// Puts getCoinNum between two fixed phrases; a count of 5 appears as 5 in the middle of
		// the sentence.
		holder.text.setText("打赏了楼主" + item.getCoinNum() + "个眼遇币！");
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView username;
		TextView text;
	}
}
