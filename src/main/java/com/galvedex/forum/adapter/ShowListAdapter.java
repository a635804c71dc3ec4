/*
 * Renders forum threads as square list cells: title, a thumbnail from the first attachment scaled
 * to about half the screen width, view count, a medal badge for VIP types, and the author's
 * avatar, which opens that author's profile. The screen width is read once in the constructor and
 * reused by every bind to size thumbnails. setForumList only stores the reference, so the caller
 * refreshes the list after setting it.
 */
package com.galvedex.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowListAdapter extends BaseAdapter {
	private List<ForumVO> showList = null;
	private Context mContext;
	private int screenWidth;
	
	/**
	 * The context is cast to Activity to reach its display, so it must be an Activity or a
	 * ClassCastException is thrown.
	 */
	public ShowListAdapter(Context context) {
		super();
		mContext = context;
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		//屏幕宽度
		screenWidth = display.getWidth();
	}

	@Override
	public int getCount() {
		return showList == null ? 0 : showList.size();
	}

	@Override
	public ForumVO getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is parsed from the thread's tid string, so tid must hold a decimal number.
		return Long.valueOf(getItem(position).getTid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_square_show, null);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.title);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.useravatar =(CircularImageView)convertView.findViewById(R.id.useravatar);
			holder.tvViews = (TextView) convertView.findViewById(R.id.views);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		final ForumVO forumVO = getItem(position);
		/**加载荣誉**/
		MyVariables.VIPTYPE type = forumVO.getMedals();
		// The three VIP types show the badge with their own drawable; any other type makes it
		// INVISIBLE, which hides it but keeps its space so titles stay aligned.
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			//默认不可见，有荣誉的时候可见
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
		}
		
		holder.tvTitle.setText(forumVO.getSubject());
		//加载列表缩略图
		if(forumVO.getAttachements() == null || forumVO.getAttachements().size() == 0){
			holder.img.setVisibility(View.GONE);
		}else{
			int img_width = Integer.valueOf(forumVO.getAttachements().get(0).getWidth());
			int img_height = Integer.valueOf(forumVO.getAttachements().get(0).getHeight());
			// Half the screen minus 4dp. E.g. on a 1080px screen where 4dp is 12px, this gives 540
			// - 12 = 528.
			int now_width = (screenWidth / 2) - DesityUtils.dip2px(mContext, 4);
			// Keeps the image's aspect ratio in integer math, with ×10000 holding four decimals of
			// the scale. E.g. for 800x600: 528*10000/800 = 6600, then 6600*600/10000 = 396.
			int now_height = (now_width * 10000 / img_width * img_height) / 10000;

			// 设置ImageView的宽高
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(now_width, now_height);
			// Set on every bind because a recycled cell may still carry another post's size.
			holder.img.setLayoutParams(lp);
			
			// Needed because a recycled cell may have been GONE for a post without attachments.
			holder.img.setVisibility(View.VISIBLE);
			
			//设置缩略图
			ImageLoader.getInstance().displayImage(
					forumVO.getAttachements().get(0).getUrl()
							+ forumVO.getAttachements().get(0).getAttachement(),
					holder.img, CDFanerApplication.getImageOptionsOther());
		}
		
		//加载浏览数
		holder.tvViews.setText(forumVO.getViews());
		
		/***
		 * 加载卡友头像.
		 */
		String userAvatarUrl = HttpAPI.getUserAvatar(
				AvatarSizeEnum.SMALL, forumVO.getAuthorid());
		// Loads the author's small avatar, with the uid taken from the thread's authorid.
		ImageLoader.getInstance().displayImage(userAvatarUrl,
				holder.useravatar, CDFanerApplication.getImageOptions());
		// Rebound each time so the captured forumVO matches the post the cell now shows.
		holder.useravatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TaProfileActivity.class);
				intent.putExtra("is_mine", false);
				intent.putExtra("uid",
						forumVO.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	}
	
	
	/**
	 * Caches the cell's child views; medals is looked up but not set in getView.
	 */
	private class ViewHolder {
		TextView tvTitle,tvViews;
		ImageView img;
		CircularImageView useravatar;
		ImageView vip;
		TextView medals;
	}

	/**
	 * setForumList.
	 * 
	 * @param forumList
	 */
	public void setForumList(List<ForumVO> forumList) {
		this.showList = forumList;
	}
	
	
}
