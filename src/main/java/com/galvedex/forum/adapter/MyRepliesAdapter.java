/*
 * Fills item_fav rows with the MyReplies posts handed in through setForumList, showing each post's
 * title, author, view and reply counts, relative time, avatar and VIP badge. getCount and getItem
 * both read the same list field. getView caches each row's child views in a ViewHolder tag, so a
 * recycled row is only rebound and is not looked up again.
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
import com.galvedex.forum.vo.my.MyReplies;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

//回复的帖子
public class MyRepliesAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Stays null until setForumList is called, and getCount treats that as zero rows.
	 */
	private List<MyReplies> forumList = null;
	public MyRepliesAdapter(Context cxt){
		this.mContext = cxt;
	}
	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public MyReplies getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so row 0 has id 0 and row 5 has id 5.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the list view offers none to reuse; its holder then rides
		// along as the view's tag.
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
		MyReplies forumVO = getItem(position);
				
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
		
		
		// The avatar URL is built from the author id at MIDDLE size and loaded with the
		// application's shared image options.
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, CDFanerApplication.getImageOptions());
				
		holder.title.setText(forumVO.getSubject());
		holder.tvName.setText(forumVO.getAuthor());
		holder.viewNum.setText(forumVO.getView());
		holder.commentNum.setText(forumVO.getReply());
		// dateline is in seconds; times 1000 it becomes the milliseconds Date takes, e.g.
		// "1500000000" gives 1500000000000.
		if (forumVO.getDateline() != null) {
			holder.dateline.setText(forumVO.getDateline() == null ? ""
					: StringUtils.getInterval(new Date(Long.valueOf(forumVO.getDateline()) * 1000)));
		}
		return convertView;
	}
	
	/**
	 * Swaps the backing list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setForumList(List<MyReplies> forumList) {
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
