/*
 * Lists users as zan_more_listview rows with an avatar, a name and a follow button whose look
 * depends on each user's followmutual code. Avatar taps open TaProfileActivity with the same
 * is_mine check as the horizontal like adapter. The follow button is active only for code "2" and
 * sends HttpRequest.addFollow through FocusClickListener. On a successful reply, the listener sets
 * the model to "0" and calls notifyDataSetChanged, so getView redraws the row as followed.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ZanMoreAdapter extends BaseAdapter {
	private List<UserModel> list;
	private Context mContext;

	public ZanMoreAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Resolves to the inner ViewHolder class declared below, which shadows the package-level
		// ViewHolder.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zan_more_listview, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.avatar = (CircularImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.btnFollow = (TextView) convertView
					.findViewById(R.id.btn_follow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserModel person = list.get(position);
		String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
				person.getUid());
		ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatar);
		viewHolder.btnFollow.setOnTouchListener(Utils.TouchDark);
		viewHolder.name.setText(person.getUsername());
		// Codes map as follows: "0" to focused1 and "1" to mutual1, both unclickable, and "2" to
		// focus1 with a follow listener. Calling equals on the literal keeps a null code from
		// throwing.
		if ("0".equals(person.getFollowmutual())) {
			viewHolder.btnFollow.setBackgroundResource(R.drawable.focused1);
			viewHolder.btnFollow.setClickable(false);
		} else if ("1".equals(person.getFollowmutual())) {
			viewHolder.btnFollow.setBackgroundResource(R.drawable.mutual1);
			viewHolder.btnFollow.setClickable(false);
		} else if ("2".equals(person.getFollowmutual())) {
			viewHolder.btnFollow.setBackgroundResource(R.drawable.focus1);
			// setOnClickListener also makes the view clickable again, which undoes a
			// setClickable(false) left over from a recycled "0" or "1" row.
			viewHolder.btnFollow.setOnClickListener(new FocusClickListener(
					viewHolder.btnFollow, person));
		}
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				Intent intent = new Intent(mContext, TaProfileActivity.class);
				String myUid = null;
				if (CDFanerApplication.isLogin()) {
					CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
							.getApplicationContext()).getLoginInfo();
					if (loginInfo != null && loginInfo.getVariables() != null) {
						myUid = loginInfo.getVariables().getMemberUid();
					}
				}
				// Without a logged-in uid, equals(null) yields false, so is_mine is false.
				intent.putExtra("is_mine", person.getUid().equals(myUid));
				intent.putExtra("uid", person.getUid());

				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the three child views of one row for this adapter only.
	 */
	class ViewHolder {
		CircularImageView avatar;
		TextView name;
		TextView btnFollow;
	}

	public void setList(List<UserModel> list) {
		this.list = list;
	}

	private class FocusClickListener implements View.OnClickListener {
		private TextView focushim;
		private UserModel person;

		public FocusClickListener(TextView focushim, UserModel person) {
			this.focushim = focushim;
			this.person = person;
		}
		@Override
		public void onClick(View v) {
			// Logged-out users are sent to LoginActivity and no request is made.
			if (!CDFanerApplication.isLogin()) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				// Requires getLoginInfo() and its variables to be present once isLogin() is true;
				// the formhash is sent with the follow request.
				String formhash = ((CDFanerApplication) mContext
						.getApplicationContext()).getLoginInfo().getVariables()
						.getFormhash();
				// Checked again at click time: after a success the model holds "0", so a later tap
				// on the same listener sends no second request.
				if ("2".equals(person.getFollowmutual())) {
					HttpRequest.addFollow(
							mContext,
							formhash,
							person.getUid(),"",
							new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
								@Override
								public void onSuccess(
										CDFanerVO  cdfaner) {
									// Only a non-null message updates the button and the model;
									// the toast below runs on every onSuccess call.
									if (cdfaner.getMessage() != null) {
										focushim.setBackgroundResource(R.drawable.focused);
										focushim.setClickable(false);
										// The model is followed now, so a rebound row stays followed.
										person.setFollowmutual("0");
										notifyDataSetChanged();
									}
									Utils.showToast(mContext , "关注成功");
								}
							});
				}
			}
		}
	}
}
