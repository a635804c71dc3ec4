/*
 * Binds a list of MyPublic posts to rows of the item_fav layout. The owner supplies the list
 * through setForumList and then refreshes the list view. getCount sizes the list from that field.
 * getView takes each item through getItem and fills either a recycled row or a newly inflated one,
 * keeping the row's child views in a ViewHolder stored as the row's tag.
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
import com.galvedex.forum.vo.my.MyPublic;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

//公开发表的帖子
public class MyPublicAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Null until setForumList runs; getCount reports 0 for null, so nothing is bound before data
	 * arrives.
	 */
	private List<MyPublic> forumList = null;
	public MyPublicAdapter(Context cxt){
		this.mContext = cxt;
	}
	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public MyPublic getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, e.g. row 3 reports id 3.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the findViewById lookups happen only when there is no row to recycle;
		// later binds read the cached holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav,null);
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
		MyPublic forumVO = getItem(position);
				
		MyVariables.VIPTYPE type = forumVO.getMedals();
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			holder.vip.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://"+ MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
			break;
		}
		
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, CDFanerApplication.getImageOptions());

		holder.title.setText(forumVO.getSubject());
		holder.tvName.setText(forumVO.getAuthor());
		holder.viewNum.setText(forumVO.getView());
		holder.commentNum.setText(forumVO.getReply());
		// The dateline string holds seconds since the epoch, and the multiplication turns it into
		// the milliseconds Date expects, e.g. "1400000000" becomes 1400000000000.
		if (forumVO.getDateline() != null) {
			holder.dateline.setText(forumVO.getDateline() == null ? ""
					: StringUtils.getInterval(new Date(Long.valueOf(forumVO.getDateline()) * 1000)));
		}
		return convertView;
	}
	
	/**
	 * Only replaces the reference; the list view redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setForumList(List<MyPublic> forumList) {
		this.forumList = forumList;
	}
	private class ViewHolder{
		TextView title;
		TextView tvName;
		TextView viewNum;
		TextView commentNum;
		TextView dateline;
		CircularImageView avatar;
		ImageView vip;
		TextView medals;
	}
}
