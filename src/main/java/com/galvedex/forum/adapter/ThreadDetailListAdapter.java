/*
 * Binds ForumVO posts to recycled square_item rows. getView inflates the layout only when no
 * recycled view is passed, and caches the child views in a ViewHolder stored as the view's tag. It
 * then fills in the author avatar, name, time and board, the HTML message, the reply and like
 * counts, and up to three attachment thumbnails. The list comes from setForumList and the image
 * callback from setShowImage, and neither call refreshes the list view. Thumbnail taps pass the
 * attachment URL to the ShowImage callback, while avatar taps only log an analytics event.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.vo.square.ForumVO;
import com.galvedex.forum.vo.square.ForumVOAttachment;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ThreadDetailListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until setForumList is called, and getCount reports 0 meanwhile; getItem reads the list
	 * directly, so only positions below getCount are valid.
	 */
	private List<ForumVO> forumList = null;
	/**
	 * May stay null; each thumbnail click checks it at click time, so a callback set after binding
	 * still takes effect.
	 */
	private ShowImage showImage;
	
	/**
	 * Lets the owner display a full image; it receives the attachment's getUrl() value, not the
	 * thumbnail address built by getThumbImageUrl.
	 */
	public interface ShowImage {
		void onShow(String imgUrl);
	}
	public ThreadDetailListAdapter(Context mContext) {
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
		// The row id comes from the thread's tid, passed through Long.valueOf.
		return Long.valueOf(getItem(position).getTid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available; the new view keeps its ViewHolder
		// as a tag so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.square_item,
					null);
			viewHolder.iconLikes = (ImageView) convertView.findViewById(R.id.like_icon);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv1);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.iv2);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.iv3);
			viewHolder.imageMore = (TextView) convertView.findViewById(R.id.imageMore);
			viewHolder.likes = (TextView) convertView.findViewById(R.id.like_num);
			viewHolder.multiImageLine = (LinearLayout) convertView.findViewById(R.id.multiple_line);
			viewHolder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
			viewHolder.replies = (TextView) convertView.findViewById(R.id.reply_num);
			viewHolder.threadContent = (TextView) convertView.findViewById(R.id.description);
			viewHolder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
			viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners, which are attached again on every bind, use the
		// post at this position and not the post the recycled view showed before.
		final ForumVO forumVO = getItem(position);
		viewHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
			}
		});
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.userAvatar, CDFanerApplication.getImageOptions());
		viewHolder.username.setText(forumVO.getAuthor());
		// Renders as "<dateline> 发表于<boardname>"; a null dateline blanks the whole line, board
		// name included.
		viewHolder.postTime.setText(forumVO.getDateline() == null ? "" : Html.fromHtml(forumVO.getDateline())+" 发表于"+forumVO.getBoardname());
		viewHolder.threadContent.setText(forumVO.getMessage() == null ? "" : Html.fromHtml(forumVO.getMessage()));
		viewHolder.replies.setText(forumVO.getReplies());
		viewHolder.likes.setText(String.valueOf(forumVO.getRecommendAdd()));
		// A like value that is non-empty and not "0" selects the highlighted icon; null, "" and
		// "0" all show the plain icon.
		if(!TextUtils.isEmpty(forumVO.getLike()) && !TextUtils.equals("0", forumVO.getLike())) {
			viewHolder.iconLikes.setBackgroundResource(R.drawable.square_item_icon_like_sel);
		} else {
			viewHolder.iconLikes.setBackgroundResource(R.drawable.icon_like);
		}
		viewHolder.iconLikes.setOnClickListener(new LikeClickListener(viewHolder.likes, forumVO));
		// 处理多图
		if(forumVO.getAttachements() == null || forumVO.getAttachements().size() == 0) {
			viewHolder.multiImageLine.setVisibility(View.GONE);
		} else {
			viewHolder.multiImageLine.setVisibility(View.VISIBLE);
			// All four slots are hidden first because the view may be recycled from a post with
			// more attachments; the checks below then show only what this post has.
			viewHolder.image1.setVisibility(View.GONE);
			viewHolder.image2.setVisibility(View.GONE);
			viewHolder.image3.setVisibility(View.GONE);
			viewHolder.imageMore.setVisibility(View.GONE);
			// Example: two attachments show image1 and image2 and hide image3 and the counter;
			// five attachments show all three thumbnails plus "全部5张图片".
			if(forumVO.getAttachements().size() > 0) {
				viewHolder.image1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(getThumbImageUrl(forumVO, 0), viewHolder.image1, CDFanerApplication.getImageOptionsOther());
				viewHolder.image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showImage != null) {
							showImage.onShow(forumVO.getAttachements().get(0).getUrl());
						}
					}
				});
			}
			if(forumVO.getAttachements().size() > 1) {
				viewHolder.image2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(getThumbImageUrl(forumVO, 1), viewHolder.image2, CDFanerApplication.getImageOptionsOther());
				viewHolder.image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showImage != null) {
							showImage.onShow(forumVO.getAttachements().get(1).getUrl());
						}
					}
				});
			}
			if(forumVO.getAttachements().size() > 2) {
				viewHolder.image3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(getThumbImageUrl(forumVO, 2), viewHolder.image3, CDFanerApplication.getImageOptionsOther());
				viewHolder.image3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showImage != null) {
							showImage.onShow(forumVO.getAttachements().get(2).getUrl());
						}
					}
				});
			} else {
				viewHolder.image3.setVisibility(View.GONE);
			}
			if(forumVO.getAttachements().size() > 3) {
				viewHolder.imageMore.setVisibility(View.VISIBLE);
				viewHolder.imageMore.setText("全部"+forumVO.getAttachements().size()+"张图片");
			} else {
				viewHolder.imageMore.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Builds the thumbnail address by joining the attachment's url and attachement fields and
	 * passing the result to HttpAPI.getThumbUrl, with both sides set to
	 * DesityUtils.dip2px(mContext, 60.0f).
	 */
	private String getThumbImageUrl(ForumVO forumVO, int pos) {
		return HttpAPI.getThumbUrl(forumVO.getAttachements().get(pos).getUrl() + forumVO.getAttachements().get(pos).getAttachement(), 
				DesityUtils.dip2px(mContext, 60.0f), DesityUtils.dip2px(mContext, 60.0f));
	}
	private class ViewHolder {
		CircularImageView userAvatar;
		TextView username;
		TextView postTime;
		TextView threadContent;
		ImageView iconLikes;
		TextView likes;
		TextView replies;
		LinearLayout multiImageLine;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView imageMore;
	}
	/**
	 * Stores the caller's list by reference without notifying; call notifyDataSetChanged
	 * afterwards to redraw.
	 */
	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}
	public void setShowImage(ShowImage showImage) {
		this.showImage = showImage;
	}
	private class LikeClickListener implements View.OnClickListener {
		private TextView tv;
		private ForumVO forum;
		public LikeClickListener(TextView tv, ForumVO forum) {
			this.tv = tv;
			this.forum = forum;
		}
		@Override
		public void onClick(View v) {
			System.out.println("点击喜欢");
		}
	}
}
