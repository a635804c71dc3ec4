/*
 * Binds ForumVO threads to recycled item_search_index rows showing the title, author, reply and
 * view counts, the HTML dateline, a middle-size avatar and a membership badge. getView reuses a
 * tagged ViewHolder when the list view passes a recycled row and sets every field again on each
 * bind. Each visible value therefore comes from the current position. The list is supplied by
 * setForumList, and tapping an avatar opens TaProfileActivity for that thread's author.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThreadListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Null until setForumList is called, and getCount reports 0 meanwhile; getItem reads the list
	 * directly, so only positions below getCount are valid.
	 */
	private List<ForumVO> forumList = null;

	public ThreadListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public ForumVO getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.valueOf(getItem(position).getTid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_search_index, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.commentNum = (TextView) convertView
					.findViewById(R.id.comment_num);
			viewHolder.viewNum = (TextView) convertView
					.findViewById(R.id.view_num);
			viewHolder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			viewHolder.avatar = (CircularImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.top = (ImageView) convertView.findViewById(R.id.top);
			viewHolder.vip = (ImageView) convertView.findViewById(R.id.vip);
			viewHolder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ForumVO forumVO = getItem(position);
		
		//*******************会员标记开始*******************
        MyVariables.VIPTYPE vip = forumVO.getMedals();
        switch (vip) {
	        case OFFICIAL:
	        case COMPANY:
	        case PERSONAL:
	            viewHolder.vip.setVisibility(View.VISIBLE);
	            ImageLoader.getInstance().displayImage(
	                    "drawable://"
	                            + MyVariables.VIPTYPE.getDrawableId(vip),
	                    viewHolder.vip);
	            break;
	
	        default:
	        	viewHolder.vip.setVisibility(View.INVISIBLE);
	            break;
        }
		//*******************会员标记结束*******************
        viewHolder.top.setVisibility(View.INVISIBLE);
        String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
				forumVO.getAuthorid());
        
        
		ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatar,
				CDFanerApplication.getImageOptions());
		viewHolder.title.setText(forumVO.getSubject());
		viewHolder.commentNum.setText(forumVO.getReplies());
		viewHolder.tvName.setText(forumVO.getAuthor());
		viewHolder.dateline.setText(forumVO.getDateline() == null ? "" : Html
				.fromHtml(forumVO.getDateline()));
		viewHolder.viewNum.setText(forumVO.getViews());
		forumVO.getDisplayorder().equals("0");
		// The listener is attached again on each bind so that the final forumVO matches this row;
		// is_mine is always false here, and uid carries the author id.
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TaProfileActivity.class);
				intent.putExtra("is_mine", false);
				intent.putExtra("uid", forumVO.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircularImageView avatar;
		ImageView top;//置顶
		ImageView vip;//VIP
		TextView title;
		TextView tvName;
		TextView commentNum;
		TextView viewNum;
		TextView dateline;
		TextView medals;
	}

	/**
	 * Keeps the reference only; the caller calls notifyDataSetChanged.
	 */
	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}
}
