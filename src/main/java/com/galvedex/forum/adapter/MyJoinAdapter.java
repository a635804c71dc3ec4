/*
 * Shows a list of MyJoin threads in item_fav rows with title, author, view and reply counts,
 * relative post time, the author's middle-size avatar and a VIP badge. setForumList supplies the
 * list that getCount and getItem read, and until it is set the adapter reports no rows. Rows reuse
 * their child views through a ViewHolder kept in the view tag.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.my.MyJoin;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MyJoinAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stays null until setForumList is called; getCount treats null as empty.
	 */
	private List<MyJoin> forumList = null;

	public MyJoinAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public MyJoin getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Child views are looked up only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fav, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.comment_num);
			holder.viewNum = (TextView) convertView.findViewById(R.id.view_num);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			holder.avatar = (CircularImageView) convertView
					.findViewById(R.id.avatar);

			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyJoin forumVO = getItem(position);
		// The badge is only changed when medals is non-null. Otherwise a recycled row keeps the
		// visibility it had before.
		if (!"".equals(forumVO.getMedals()) && forumVO.getMedals() != null) {
			MyVariables.VIPTYPE type = forumVO.getMedals();
			switch (type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"drawable://" + MyVariables.VIPTYPE.getDrawableId(type),
						holder.vip);
				break;
			default:
				holder.vip.setVisibility(View.INVISIBLE);
				break;
			}
		}
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
				forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar,
				CDFanerApplication.getImageOptions());

		holder.title.setText(forumVO.getSubject());
		holder.tvName.setText(forumVO.getAuthor());
		holder.viewNum.setText(forumVO.getView());
		holder.commentNum.setText(forumVO.getReply());
		// The dateline is in epoch seconds and is multiplied by 1000 to get milliseconds;
		// "1500000000" becomes 1500000000000 ms before StringUtils.getInterval formats it. A null
		// dateline leaves the row's previous text.
		if (forumVO.getDateline() != null) {
			holder.dateline
					.setText(forumVO.getDateline() == null ? "" : StringUtils
							.getInterval(new Date(Long.valueOf(forumVO
									.getDateline()) * 1000)));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName, title, commentNum, viewNum, dateline;
		CircularImageView avatar;
		ImageView vip;
		/** 我的勋章 **/
		TextView medals;
	}

	public void setForumList(List<MyJoin> forumList) {
		this.forumList = forumList;
	}

}
