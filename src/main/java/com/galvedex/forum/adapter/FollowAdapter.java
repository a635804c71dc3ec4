/*
 * Shows either the users someone follows or their followers, one FollowUser per row, with a follow
 * button whose effect depends on the mode and on the user's relationship flags. The constructor
 * fixes which list is shown (isFollowing) and whether the button appears (isMe). setUserList
 * supplies the rows, and setFollowAction supplies the callback that performs a follow or an
 * unfollow. For each row, getView picks the avatar id, name, icon and label and derives an action
 * code. btnClick then attaches a listener that acts on that code and asks for confirmation before
 * an unfollow.
 */
package com.galvedex.forum.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.follow.FollowUser;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FollowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FollowUser> userList;
	private FollowAction followAction;
	private boolean isFollowing;// true 正在查看自己关注的人
	/**
	 * When false, the follow button is hidden on every row, so no follow action can be triggered.
	 */
	private boolean isMe;

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	public ArrayList<FollowUser> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<FollowUser> userList) {
		this.userList = userList;
	}

	public FollowAdapter(Context context, boolean isFollowing, boolean isMe) {
		super();
		this.context = context;
		this.isFollowing = isFollowing;
		this.isMe = isMe;
	}

	@Override
	public int getCount() {
		return userList == null ? 0 : userList.size();
	}

	@Override
	public FollowUser getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_follow, null);
			viewHolder = new ViewHolder();
			viewHolder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.message = (TextView) convertView.findViewById(R.id.message);
			viewHolder.btnFollow = (LinearLayout) convertView.findViewById(R.id.btn_follow);
			viewHolder.followType = (ImageView) convertView.findViewById(R.id.follow_type);
			viewHolder.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
			viewHolder.vip = (ImageView) convertView.findViewById(R.id.vip);
			viewHolder.medals = (TextView) convertView.findViewById(R.id.medals);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because rows are recycled, and a reused row must not
		// keep the previous setting.
		if (isMe) {
			viewHolder.btnFollow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnFollow.setVisibility(View.GONE);
		}

		final FollowUser user = getItem(position);
		if (!"".equals(user.getMedals()) && user.getMedals() != null) {
			MyVariables.VIPTYPE type = user.getMedals();
			switch (type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				viewHolder.vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), viewHolder.vip);
				break;
			default:
				viewHolder.vip.setVisibility(View.INVISIBLE);
				break;
			}
		}
		String avatar = "";
		// Starts at 0, which matches no case in btnClick's switch, and each branch below
		// overwrites it.
		int action = 0;
		// In the following list the action is always 2; the mutual flag only changes the icon,
		// since the text and colour are the same in both branches.
		if (isFollowing) {
			avatar = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getFollowuid());
			viewHolder.username.setText(user.getFusername());
			if ("1".equalsIgnoreCase(user.getMutual())) {// 相互关注
				viewHolder.followType.setBackgroundResource(R.drawable.icon_follow_two);
				viewHolder.tvFollow.setText("已收听");
				viewHolder.tvFollow.setTextColor(Color.parseColor("#999999"));
			} else {
				viewHolder.followType.setBackgroundResource(R.drawable.icon_followed);
				viewHolder.tvFollow.setText("已收听");
				viewHolder.tvFollow.setTextColor(Color.parseColor("#999999"));
			}
			action = 2;
		} else {// 正在查看自己的粉丝
			// Uses uid and username instead of followuid and fusername. In this list a non-mutual
			// user with status "0" gets action 1, one with any other status gets 3, and a mutual
			// user gets 2.
			avatar = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid());
			viewHolder.username.setText(user.getUsername());
			if ("0".equalsIgnoreCase(user.getMutual())) {
				if ("0".equalsIgnoreCase(user.getStatus())) {// 对方未互相收听
					viewHolder.followType.setBackgroundResource(R.drawable.icon_add_follow);
					viewHolder.tvFollow.setText("收听");
					viewHolder.tvFollow.setTextColor(Color.parseColor("#339900"));
					action = 1;
				} else {
					viewHolder.followType.setBackgroundResource(R.drawable.icon_add_follow);
					viewHolder.tvFollow.setText("收听");
					viewHolder.tvFollow.setTextColor(Color.parseColor("#339900"));
					action = 3;
				}
			} else {// 对方对自己互相收听
				viewHolder.followType.setBackgroundResource(R.drawable.icon_follow_two);
				viewHolder.tvFollow.setText("已收听");
				viewHolder.tvFollow.setTextColor(Color.parseColor("#999999"));
				action = 2;
			}
		}
		viewHolder.message.setText(user.getRecentnote());

		// The listener is rebound on every call, because a recycled button would otherwise keep
		// the action and user of the row it showed before.
		btnClick(viewHolder.btnFollow, action, user);

		ImageLoader.getInstance().displayImage(avatar, viewHolder.userAvatar, CDFanerApplication.getImageOptions(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Once a bitmap arrives, the placeholder background is cleared and the
						// image is redrawn with rounded corners of 2 dp, converted to pixels for
						// the device density.
						if (loadedImage != null) {
							((ImageView) view).setBackgroundColor(Color.TRANSPARENT);
							((ImageView) view).setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage,
									DesityUtils.dip2px(context, 2)));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		return convertView;
	}

	/**
	 * @param btn
	 * @param action
	 *            1:添加关注、2：取消关注、3：不可在添加关注
	 */
	private void btnClick(final LinearLayout btn, final int action, final FollowUser user) {
		// action and user are captured as finals, so each click uses the values from the bind that
		// attached this listener.
		btn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (action) {
				case 1:
					// With no FollowAction set, clicks for codes 1 and 2 do nothing, while code 3
					// still shows its toast.
					if (followAction != null)
						followAction.addFollow(user);
					break;
				case 2:
					if (followAction != null) {
						// The unfollow runs only from the positive button; the negative button
						// only closes the dialog.
						AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
						adb.setMessage("确定取消收听？");
						adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						adb.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								followAction.delFollow(user);
								dialog.dismiss();
							}
						});
						adb.create().show();
					}
					break;
				case 3:
					Utils.showToast(context, R.string.can_not_follow);
					break;
				}
			}
		});
	}

	class ViewHolder {
		CircularImageView userAvatar;
		TextView username;
		TextView medals;
		TextView message;
		LinearLayout btnFollow;
		ImageView followType;
		TextView tvFollow;
		ImageView vip;
	}

	/**
	 * Until this is set, follow and unfollow clicks have no effect.
	 */
	public void setFollowAction(FollowAction followAction) {
		this.followAction = followAction;
	}

	/**
	 * Implemented by the hosting screen; the adapter only chooses which method to call and passes
	 * it the row's FollowUser.
	 */
	public interface FollowAction {
		public void addFollow(FollowUser user);

		public void delFollow(FollowUser user);
	}
}
