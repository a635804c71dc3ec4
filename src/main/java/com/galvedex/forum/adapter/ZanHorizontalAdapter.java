/*
 * Shows the users in likeList as a row of circular avatars, one zan_horizontal_listview_item per
 * user, each with a recycled holder. Tapping an avatar logs an AvatarClick event and opens
 * TaProfileActivity for that user. The is_mine extra is set only when the user's uid matches the
 * logged-in member's uid.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ZanHorizontalAdapter extends BaseAdapter {
	private ArrayList<UserModel> likeList;
	private Context context;

	public ZanHorizontalAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return (likeList == null ? 0 : likeList.size());
	}

	@Override
	public Object getItem(int position) {
		return likeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ZanViewHolder holder;
		if (view == null) {
			holder = new ZanViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.zan_horizontal_listview_item, null);
			holder.avatar = (CircularImageView) view
					.findViewById(R.id.zan_avatar);
			view.setTag(holder);
		} else {
			holder = (ZanViewHolder) view.getTag();
		}

		final UserModel person = likeList.get(position);
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
				person.getUid());
		
		// No display options are passed, so ImageLoader's default options apply, unlike the
		// avatars that use CDFanerApplication.getImageOptions().
		ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(context, "AvatarClick");
				Intent intent = new Intent(context, TaProfileActivity.class);
				// Stays null when logged out or when the login info or its variables are missing;
				// person.getUid().equals(null) is then false, so is_mine is false.
				String myUid = null;
				if (CDFanerApplication.isLogin()) {
					CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) context
							.getApplicationContext()).getLoginInfo();
					if (loginInfo != null && loginInfo.getVariables() != null) {
						myUid = loginInfo.getVariables().getMemberUid();
					}
				}
				intent.putExtra("is_mine", person.getUid().equals(myUid));
				intent.putExtra("uid", person.getUid());

				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Stores the list reference without notifying the view.
	 */
	public void setLikeList(ArrayList<UserModel> likeList) {
		this.likeList = likeList;
	}

	private class ZanViewHolder {
		CircularImageView avatar;
	}

}
