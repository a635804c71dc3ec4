/*
 * Binds the personal-center header, a single list row that appears only once a Userinfo has been
 * set, and wires its tappable areas to other screens. setUserinfo and setBgurl supply the state
 * that getView reads on each bind, while the signature and gender come from the application's
 * login info instead. Most taps call startActivityForResult on the hosting Activity with request
 * codes 8989, 8991 or 8992, which that Activity's onActivityResult tells apart. convertToBitmap is
 * a standalone helper that downsamples an image file and then scales it to an exact size.
 */
package com.galvedex.forum.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.PersonalFavActivity;
import com.galvedex.forum.dh_ui.SettingActivity;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.ui.PersonalFollowActivity;
import com.galvedex.forum.ui.PicActivity;
import com.galvedex.forum.ui.ThemeListActivity;
import com.galvedex.forum.ui.WriteMotionActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.ScreenUtils;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.my.Userinfo;
import com.galvedex.forum.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 个人中心的头部显示界面
 */
public class MyInfoTopAdapter extends BaseAdapter {

	/**
	 * Used to inflate views and also cast to Activity for startActivityForResult, so callers must
	 * pass an Activity.
	 */
	private Context context;
	// 背景图片的URL
	private String bgurl;
	/**
	 * The user shown in the header; while null, getCount reports no rows and getView binds
	 * nothing.
	 */
	private Userinfo userinfo;

	public MyInfoTopAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The header is at most one row, and it exists only once a user has been set.
		return userinfo == null ? 0 : 1;
	}

	@Override
	public Userinfo getItem(int position) {
		return userinfo;
	}

	@Override
	public long getItemId(int position) {
		// A constant id is enough because there is never more than one row.
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// findViewById runs only when a view is first inflated; recycled views get their
			// cached holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so layout params from the XML root are not applied
				// here.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_info_top, null);
				// 用户头像信息
				holder.userAvatar = (CircleImageView) convertView
						.findViewById(R.id.user_avatar);

				// 男女标志
				holder.gender = (ImageView) convertView.findViewById(R.id.gender);

				// 用户姓名
				holder.username = (TextView) convertView
						.findViewById(R.id.username);

				// 写心情
				holder.btnWriteMotion = (LinearLayout) convertView
						.findViewById(R.id.btn_write_motion);

				// "喜欢我"的数量
				holder.like_me = (TextView) convertView
						.findViewById(R.id.like_me);

				// "我喜欢"的数量
				holder.i_like = (TextView) convertView.findViewById(R.id.i_like);
				// 收藏
				holder.favcount = (TextView) convertView
						.findViewById(R.id.favcount);
				// 私房钱
				holder.coincount = (TextView) convertView
						.findViewById(R.id.coincount);
				// 收藏按钮
				holder.btnfav = (LinearLayout) convertView
						.findViewById(R.id.btn_fav);
				// 修改用户信息
				holder.btnModifyUserInfo = (RelativeLayout) convertView
						.findViewById(R.id.modify_userinfo);

				// 喜欢我
				holder.like_me_line = (RelativeLayout) convertView
						.findViewById(R.id.like_me_line);

				// 我喜欢...
				holder.i_like_line = (RelativeLayout) convertView
						.findViewById(R.id.i_like_line);

				// 背景框
				holder.father_container = (RelativeLayout) convertView
						.findViewById(R.id.father_container);

				holder.line = (LinearLayout) convertView
						.findViewById(R.id.line);
				holder.regdate = (TextView) convertView
						.findViewById(R.id.regdate);
				holder.vip = (ImageView) convertView.findViewById(R.id.vip);
				holder.sig = (TextView) convertView.findViewById(R.id.sig);
				holder.medals = (TextView) convertView.findViewById(R.id.medals);
				// 设置
				holder.setting = (ImageView) convertView
						.findViewById(R.id.setting);

				holder.container_bg = (ImageView) convertView
						.findViewById(R.id.container_bg);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With no user, the row is given a fixed 220dp height and returned without binding any
			// data or listeners.
			if (userinfo == null) {
				convertView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, DesityUtils.dip2px(context,
								220)));
				return convertView;
			}
		} catch (java.lang.OutOfMemoryError e) {
			Log.e("--MyInfoTopAdapter---", "----OutOfMemoryError error occured-----");
			e.printStackTrace();
		}
		// Tapping the avatar opens the big-size avatar in PicActivity, with remote set to true.
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentItem item = new ContentItem();
				item.setUrl("http://forum.example//uc_server/avatar.php?uid="+ userinfo.getUid()+"&size=big");
				Intent i = new Intent(context, PicActivity.class);
				i.putExtra("item", item);
				i.putExtra("remote", true);
                context.startActivity(i);
			}
		});

		HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, userinfo.getUid());
		HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, userinfo.getUid());
		HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, userinfo.getUid());
		// The header itself shows the middle-size avatar, while the tap handler above opens the
		// big one.
		ImageLoader.getInstance().displayImage("http://forum.example//uc_server/avatar.php?uid="+ userinfo.getUid()+"&size=middle",
				holder.userAvatar, null, null);

		holder.username.setText(userinfo.getUsername());
		// The background loads only for a non-null, non-empty URL; otherwise container_bg keeps
		// whatever it showed before.
		if(!"".equals(bgurl) && bgurl != null) {
			ImageLoader.getInstance().displayImage(bgurl, holder.container_bg);
		}

		MyVariables.VIPTYPE type = userinfo.getVip();
		// A missing VIP type counts as NOVIP, so only the three listed types show a badge. Other
		// types hide it with INVISIBLE, which keeps its layout space.
		if (null == type) {
			type = MyVariables.VIPTYPE.NOVIP;
		}
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip
					.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
			break;
		}

		String sightml = null;
		String gender = null;
		// Signature and gender are read from the logged-in user held by the application. If any
		// link in that chain is null, both stay null.
		if (((CDFanerApplication) context.getApplicationContext())
				.getLoginInfo() != null
				&& ((CDFanerApplication) context.getApplicationContext())
						.getLoginInfo().getVariables() != null
				&& ((CDFanerApplication) context
						.getApplicationContext()).getLoginInfo().getVariables()
						.getUserinfo() != null) {
			sightml = ((CDFanerApplication) context
					.getApplicationContext()).getLoginInfo().getVariables()
					.getUserinfo().getSightml();
			gender = ((CDFanerApplication) context
					.getApplicationContext()).getLoginInfo().getVariables()
					.getUserinfo().getGender();
		}
		// An empty or missing signature is replaced by a fixed placeholder sentence.
		holder.sig.setText("个人介绍："
				+ ((sightml == null || "".equals(sightml)) ? "这家伙很懒，没留下只言片语"
						: sightml));
		holder.like_me.setText("喜欢我 " + userinfo.getFollower());
		holder.i_like.setText("我喜欢 " + userinfo.getFollowing());
		holder.favcount.setText(userinfo.getFavcount());
		holder.coincount.setText("私房钱 " + userinfo.getCoincount());
		holder.regdate.setText(userinfo.getRegdate());
		// Gender codes "0", "1" and "2" pick the other, male and female icons. Any other value,
		// null included, leaves the icon from the last bind unchanged.
		if("0".equals(gender)) 
			holder.gender.setImageResource(R.drawable.other_gender);
		else if("1".equals(gender)) 
			holder.gender.setImageResource(R.drawable.male);
		else if("2".equals(gender)) 
			holder.gender.setImageResource(R.drawable.female);

		// Opens the mood editor with the current signature under request code 8989.
		holder.btnWriteMotion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动写心情
				Intent intent = new Intent(context,
						WriteMotionActivity.class);
				intent.putExtra("sightml", userinfo.getSightml());
				((Activity) context).startActivityForResult(intent, 8989);
			}
		});

		holder.btnModifyUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A long press on the header shows a one-item dialog whose only choice opens
		// ThemeListActivity under request code 8992.
		holder.father_container
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new AlertDialog.Builder(context)
								.setItems(
										new String[] { "更换背景图片" },
										new DialogInterface.OnClickListener() {

											@SuppressLint("NewApi")
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														context,
														ThemeListActivity.class);
												((Activity) context)
														.startActivityForResult(
																intent, 8992);
											}
										}).show();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		// 我喜欢的那行
		holder.i_like_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PersonalFollowActivity.class);
				intent.putExtra("title", "我喜欢");
				intent.putExtra("is_following", true);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", userinfo.getUid());
				intent.putExtra("userinfo", userinfo);
				((Activity) context).startActivityForResult(intent, 8989);
			}

		});

		// 喜欢我啊那行
		holder.like_me_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PersonalFollowActivity.class);
				intent.putExtra("title", "喜欢我");
				intent.putExtra("is_following", false);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", userinfo.getUid());
				intent.putExtra("userinfo", userinfo);
				((Activity) context).startActivityForResult(intent, 8989);
			}
		});
		// The favourites screen is started without a result request, so no request code comes back
		// for it.
		holder.btnfav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalFavActivity.class);
				intent.putExtra("title", "我的收藏");
				intent.putExtra("is_following", false);
				intent.putExtra("isMe", true);
				intent.putExtra("uid", userinfo.getUid());
				context.startActivity(intent);
			}
		});

		// Settings receives the whole Userinfo and returns under request code 8991.
		holder.setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, SettingActivity.class);
				intent.putExtra("userinfo", userinfo);
				((Activity) context).startActivityForResult(intent, 8991);
			}
		});

		// The background is one third of the screen height, read from the second element of
		// getScreenDisplay; a 1920px screen gives 640px.
		int height = ScreenUtils.getScreenDisplay(context)[1];
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height / 3);
		holder.container_bg.setLayoutParams(params);

		return convertView;
	}

	/**
	 * Decodes the file in two passes: first its bounds, then a subsampled bitmap, which is finally
	 * stretched to exactly w by h. For a 2000x1000 file and w=h=500, the scales are 4 and 2, so
	 * inSampleSize is 4 and the 500x250 decode is stretched to 500x500 without keeping the aspect
	 * ratio.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode fills only outWidth and outHeight and allocates
		// no pixels.
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// When the image already fits, both scales stay 0. BitmapFactory treats an inSampleSize
		// below 1 as 1.
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		// The cast truncates, so a scale of 2.7 samples every 2nd pixel.
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Rows never act as clickable list items; all interaction goes through the child views'
		// own listeners.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public String getBgurl() {
		return bgurl;
	}

	public void setBgurl(String bgurl) {
		this.bgurl = bgurl;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * Caches the header's child views for reuse through the view tag.
	 */
	class ViewHolder {
		CircleImageView userAvatar;
		TextView username, like_me, i_like, favcount, coincount;
		LinearLayout btnWriteMotion, line, btnfav;
		RelativeLayout btnModifyUserInfo, like_me_line, i_like_line,
				father_container;
		TextView motion, regdate, sig;
		ImageView vip, gender, setting, container_bg;
		/** 我的勋章 **/
		TextView medals;
	}

}
