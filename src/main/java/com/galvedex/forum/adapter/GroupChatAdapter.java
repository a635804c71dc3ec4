/*
 * Lists chat groups from the Easemob chat SDK, one EMGroup per row, in the row_contact layout.
 * setEmGroupList supplies the list that getCount and getItem read. getView fills a recycled row
 * with the group's toString text as its name, its getUsername value in the id field, and a fixed
 * group avatar.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.widget.CircleImageView;
import com.easemob.chat.EMGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<EMGroup> emGroupList;

	public GroupChatAdapter(Context context) {
		this.mContext = context;
	}

	public List<EMGroup> getEmGroupList() {
		return emGroupList;
	}

	public void setEmGroupList(List<EMGroup> emGroupList) {
		this.emGroupList = emGroupList;
	}

	@Override
	public int getCount() {
		// There is no null check here, so setEmGroupList must be called before the list view
		// queries the adapter.
		return emGroupList.size();
	}

	@Override
	public EMGroup getItem(int position) {
		return emGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_contact, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
			holder.groupIdTV = (TextView) convertView.findViewById(R.id.groupId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMGroup eMGroup = getItem(position);
		holder.nameTextview.setText(eMGroup.toString());
		holder.groupIdTV.setText(eMGroup.getUsername());

		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.group_avatar, holder.avatar);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		CircleImageView avatar;
		TextView tvHeader;
		TextView nameTextview;
		TextView unreadMsgView;
		TextView groupName;
		TextView groupIdTV;
	}

}
