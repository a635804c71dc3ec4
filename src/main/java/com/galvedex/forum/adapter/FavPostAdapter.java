/*
 * Binds a list of favourited forum posts to rows of the item_fav layout, one FavPost per row.
 * setForumList supplies the list, and getCount, getItem and getView read it. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It then fills in the title, author,
 * reply and view counts, a relative post time, and the author's avatar through the shared
 * ImageLoader, and shows a badge for the three medal types that have one.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.util.Log;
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
import com.galvedex.forum.vo.fav.FavPost;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class FavPostAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays null until setForumList is called; getCount reports 0 in that state, so the list
	 * renders empty.
	 */
	private List<FavPost> forumList = null;

	public FavPostAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public FavPost getItem(int position) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			holder.viewNum = (TextView) convertView.findViewById(R.id.view_num);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavPost forumVO = getItem(position);
		// Rows are recycled, so the badge and medal text are reset before each bind; otherwise a
		// badge from an earlier row could stay visible.
		holder.vip.setVisibility(View.INVISIBLE);
		holder.medals.setText("");
		if (!"".equals(forumVO.getMedals()) && forumVO.getMedals() != null) {
			MyVariables.VIPTYPE type = forumVO.getMedals();
			switch (type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
				break;
			default:
				holder.vip.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// The avatar URL is built from the author id at the middle size.
		String avatar = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid());
		Log.v("authorid", forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatar, holder.avatar, CDFanerApplication.getImageOptions());
		holder.title.setText(forumVO.getSubject());
		holder.commentNum.setText(forumVO.getReply());
		holder.tvName.setText(forumVO.getAuthor());
		// The stored date is in seconds and is multiplied by 1000 for Date, so 90 becomes 90000
		// ms, before StringUtils.getInterval turns it into interval text.
		if (forumVO.getDate() != null) {
			holder.dateline
					.setText(forumVO.getDate() == null ? "" : StringUtils.getInterval(new Date(Long.valueOf(forumVO
							.getDate()) * 1000)));
		}
		holder.viewNum.setText(forumVO.getView());
		return convertView;
	}

	/**
	 * Only stores the reference and does not notify observers, so the caller must refresh the list
	 * after setting it.
	 */
	public void setForumList(List<FavPost> forumList) {
		this.forumList = forumList;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView title;
		CircularImageView avatar;
		TextView viewNum;
		TextView commentNum;
		TextView dateline;
		TextView tvName;
		TextView medals;
		ImageView vip;
	}

}
