/*
 * Builds the rows of a search-result list: row 0 is a single user header and every later row is
 * one forum thread. Callers fill the user list, the thread list and the two result objects through
 * the setters, then refresh; getView then sends position 0 to one of two header builders and all
 * other positions to the thread builder. The header shows either a compact strip of up to five
 * avatars or a detailed top-user card with up to ten related avatars, chosen by whether the user
 * result carries a named top user. Thread rows size their images from the screen width read once
 * at construction. Taps on avatars, boards, rows and the last masked avatar start other
 * activities.
 */
package com.galvedex.forum.dh_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.dh_ui.ZanMoreActivity;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.search_result.ThreadModel;
import com.galvedex.forum.vo.search_result.ThreadResult;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.search_result.UserResult;
import com.galvedex.forum.widget.CircularImageView;
import com.galvedex.forum.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllResultAdapter extends BaseAdapter {
	/**
	 * Used to inflate layouts, load resources and start activities. The constructor casts it to
	 * Activity, so any other Context type fails there with a ClassCastException.
	 */
	private Context mContext;
	/**
	 * Starts empty and is swapped out by setUserList. Both header builders read it, and the masked
	 * last avatar passes this whole list to the "more users" screen, not just the shown slice.
	 */
	private ArrayList<UserModel> userList = new ArrayList<UserModel>();
	/**
	 * Backs every row after the header. getItem maps row n to element n - 1.
	 */
	private ArrayList<ThreadModel> threadList = new ArrayList<ThreadModel>();
	/**
	 * Screen width in pixels, read once from the default display. All image and avatar widths
	 * below are derived from it.
	 */
	private int screenWidth;

	public AllResultAdapter(Context context) {
		mContext = context;
		screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	/**
	 * Read only for the thread total shown above the first thread row. While it is null the count
	 * reads 0.
	 */
	private ThreadResult TResult;
	/**
	 * Decides which header layout is built. A null value, a null top model or a null username all
	 * select the compact strip.
	 */
	private UserResult UResult;

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns (0 and 1), or the
		// list's view recycling breaks.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the header row uses type 0, so recycled thread rows are never handed to the header
		// builders.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		if (threadList == null) {
			threadList = new ArrayList<ThreadModel>();
		}
		int size = threadList == null ? 0 : threadList.size();
		// Position 0 is always the user header, so 8 threads give 9 rows.
		return size + 1;
	}

	@Override
	public ThreadModel getItem(int position) {
		// Returns null for the header row, so only thread rows may call methods on the result.
		return position == 0 ? null : threadList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type 0 builds the header and type 1 builds a thread row.
		int type = getItemViewType(position);
		switch (type) {
			case 0:
				boolean noTopUser = UResult == null
						|| UResult.getTopModel() == null
						|| UResult.getTopModel().getUsername() == null;
				// Both header layouts share view type 0, so a recycled header could carry the
				// other layout's holder and fail the cast in getTag. Dropping it forces a fresh
				// inflate every time.
				convertView = null;
				convertView = noTopUser ? createBlurUserView(position,
						convertView, parent) : createExactUserView(position,
						convertView, parent);
				break;
			case 1:
				convertView = createThreadView(position, convertView, parent);
				break;
		}

		return convertView;
	}

	private View createThreadView(int position, View convertView,
			ViewGroup parent) {
		CreateThreadViewHolder holder = null;
		// The first use inflates the row and caches every child view in a holder stored as the
		// tag. Later uses take the holder back from the recycled view.
		if (convertView == null) {
			holder = new CreateThreadViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_search_thread, null);
			holder.pub_time = (TextView) convertView
					.findViewById(R.id.pub_time);
			holder.bankuai = (TextView) convertView.findViewById(R.id.bankuai);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.user_avatar = (CircularImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.thread_vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.type_thread_count = (TextView) convertView
					.findViewById(R.id.type_thread_count);
			holder.type_thread = (LinearLayout) convertView
					.findViewById(R.id.type_thread);
			holder.bankuai_line = (LinearLayout) convertView
					.findViewById(R.id.bankuai_line);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.image0 = (ImageView) convertView.findViewById(R.id.iv0);
			holder.image4 = (ImageView) convertView.findViewById(R.id.iv4);
			holder.image5 = (ImageView) convertView.findViewById(R.id.iv5);
			holder.image6 = (ImageView) convertView.findViewById(R.id.iv6);
			holder.up_three_line = (LinearLayout) convertView
					.findViewById(R.id.up_three_line);
			holder.down_three_line = (LinearLayout) convertView
					.findViewById(R.id.down_three_line);
			holder.multiImageLine = (LinearLayout) convertView
					.findViewById(R.id.multiple_line);
			convertView.setTag(holder);
		} else {
			holder = (CreateThreadViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old visibility, so each toggled view is reset before it is set.
		// Only the first thread row (position 1) shows the section header with the thread count.
		holder.type_thread.setVisibility(View.GONE);
		if (position == 1) {
			holder.type_thread.setVisibility(View.VISIBLE);
		}
		final ThreadModel thread = getItem(position);
		holder.pub_time.setText(thread.getTime());
		holder.bankuai.setText(thread.getForumname());
		holder.description.setVisibility(View.GONE);
		// An empty string or null hides the description. Because "".equals(null) is false, the
		// null check after it is what catches null.
		if (!"".equals(thread.getMessage()) && thread.getMessage() != null) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(thread.getMessage());
		}
		holder.title.setText(thread.getSubject());
		holder.user_name.setText(thread.getAuthor());
		// Shows the server-side total from TResult, which can differ from the number of rows
		// loaded in threadList.
		int total = TResult == null ? 0 : Integer.valueOf(TResult.getTotal());
		holder.type_thread_count.setText("内容(" + total + "个)");

		// The click handler captures this row's thread, so it must be set again on every bind of a
		// recycled view.
		holder.user_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				// 判断是否登录
				String myUid = null;
				if (CDFanerApplication.isLogin()) {
					CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
							.getApplicationContext()).getLoginInfo();
					if (loginInfo != null && loginInfo.getVariables() != null) {
						myUid = loginInfo.getVariables().getMemberUid();
					}
				}
				// A profile opens only when nobody is logged in or the author is someone else.
				// Tapping your own avatar does nothing.
				if (myUid == null || !myUid.equals(thread.getAuthorid())) {
					Intent it = new Intent(mContext, TaProfileActivity.class);
					it.putExtra("is_mine", false);
					it.putExtra("uid", thread.getAuthorid());
					mContext.startActivity(it);
				}
			}
		});
		// Tapping the board line opens that board's thread list, keyed by board name and fid.
		holder.bankuai_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(mContext, ThreadListActivity.class);
				it.putExtra("board_name", thread.getForumname());
				it.putExtra("fid", thread.getFid());
				mContext.startActivity(it);
			}
		});
		// vip邮戳设置
		MyVariables.VIPTYPE vip_type = thread.getMedals();
		// OFFICIAL, COMPANY and PERSONAL show their badge drawable; any other value hides it with
		// INVISIBLE, so the badge keeps its space. getMedals must not return null, since switching
		// on a null enum throws NullPointerException.
		switch (vip_type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.thread_vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"drawable://" + MyVariables.VIPTYPE.getDrawableId(vip_type),
						holder.thread_vip);
				break;
			default:
				holder.thread_vip.setVisibility(View.INVISIBLE);
				break;
		}
		// 设置用户头像
		String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
				thread.getAuthorid());
		ImageLoader.getInstance().displayImage(userAvatarUrl,
				holder.user_avatar);
		// With at least one attachment the image block is shown and every sub-layout is hidden
		// first, so the count branches below switch on only what they need. This stops a recycled
		// row from keeping another thread's layout.
		if (thread.getAttachements() != null
				&& thread.getAttachements().size() != 0) {
			int attachementsSize = thread.getAttachements().size();
			holder.multiImageLine.setVisibility(View.VISIBLE);
			holder.up_three_line.setVisibility(View.GONE);
			holder.down_three_line.setVisibility(View.GONE);
			holder.image0.setVisibility(View.GONE);
			// One or two attachments show only the first image, scaled to keep its aspect ratio.
			if (attachementsSize < 3) {
				int img_width = Integer.valueOf(thread.getAttachements().get(0)
						.getWidth());
				int img_height = Integer
						.valueOf(thread.getAttachements().get(0).getHeight());
				// A zero height would make the portrait branch divide by zero, so 640 is used in
				// its place.
				if (img_height == 0) {
					img_height = 640;
				}
				int now_width = 0; // 当前图片显示宽度
				int now_height = 0; // 当前图片显示高度
				// A wide image fills the width minus 30dp. Example: screen 1080 and 30dp = 90px
				// give width 990; a 800x600 image gives 990*10000/800 = 12375, then
				// 12375*600/10000 = 742 px high.
				if (img_width > img_height) {
					now_width = screenWidth - DesityUtils.dip2px(mContext, 30);
					// Scaling by 10000 keeps four decimal places of the ratio in integer math.
					// Multiplying by the other side first could overflow int for large images.
					now_height = (now_width * 10000 / img_width) * img_height
							/ 10000;
				} else {
					// A tall or square image gets a fixed 260dp height. Example: at 780px, a
					// 600x900 image gives 780*10000/900 = 8666, then 8666*600/10000 = 519 px wide.
					now_height = DesityUtils.dip2px(mContext, 260); // 图片高度设置为260
																	// dip
					now_width = (now_height * 10000 / img_height) * img_width
							/ 10000;
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(now_width, now_height);
				lp.setMargins(0, 0, 0, 0);
				holder.image0.setLayoutParams(lp);

				// The full image address is the attachment's base URL joined with its attachment
				// path.
				ImageLoader.getInstance().displayImage(
						thread.getAttachements().get(0).getUrl()
								+ thread.getAttachements().get(0)
										.getAttachement(), holder.image0,
						CDFanerApplication.getImageOptionsOther());
				holder.image0.setVisibility(View.VISIBLE);
			} else {
				// Three to five attachments fill only the top row with the first three. Any
				// further images are not shown.
				if (attachementsSize >= 3 && attachementsSize < 6) {
					holder.up_three_line.setVisibility(View.VISIBLE);
					holder.image0.setVisibility(View.GONE);
					// Three square cells share the width minus 51dp. Example: 1080 and 51dp =
					// 153px give (1080-153)/3 = 309 px per side.
					int width = (screenWidth - DesityUtils.dip2px(mContext, 51)) / 3;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
					// Only the second and third cells get a 2dp left margin, which forms the gaps.
					// The first cell gets lp1 below, with no margin.
					lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);
					holder.image3.setLayoutParams(lp);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 2), holder.image3,
							CDFanerApplication.getImageOptionsOther());

					// The same LayoutParams object is shared by the cells that need the margin.
					// Cells map in order: image1, image2, image3 to attachments 0, 1, 2.
					holder.image2.setLayoutParams(lp);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 1), holder.image2,
							CDFanerApplication.getImageOptionsOther());

					// The first cell of each row has no left margin, so the row sits flush with
					// its edge.
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, width);
					lp1.setMargins(0, 0, 0, 0);
					holder.image1.setLayoutParams(lp1);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 0), holder.image1,
							CDFanerApplication.getImageOptionsOther());
				} else if (attachementsSize >= 6) {
					holder.up_three_line.setVisibility(View.VISIBLE);
					holder.down_three_line.setVisibility(View.VISIBLE);
					holder.image0.setVisibility(View.GONE);
					int width = (screenWidth - DesityUtils.dip2px(mContext, 51)) / 3;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
					lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);
					holder.image3.setLayoutParams(lp);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 2), holder.image3,
							CDFanerApplication.getImageOptionsOther());

					holder.image2.setLayoutParams(lp);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 1), holder.image2,
							CDFanerApplication.getImageOptionsOther());

					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, width);
					lp1.setMargins(0, 0, 0, 0);
					holder.image1.setLayoutParams(lp1);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 0), holder.image1,
							CDFanerApplication.getImageOptionsOther());

					// The second row follows the first row's pattern: image4, image5, image6 show
					// attachments 3, 4, 5, and only image4 has no margin.
					holder.image4.setLayoutParams(lp1);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 3), holder.image4,
							CDFanerApplication.getImageOptionsOther());

					holder.image5.setLayoutParams(lp);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 4), holder.image5,
							CDFanerApplication.getImageOptionsOther());

					holder.image6.setLayoutParams(lp);

					ImageLoader.getInstance().displayImage(
							getThumbImageUrl(thread, 5), holder.image6,
							CDFanerApplication.getImageOptionsOther());
				}
			}
		} else {
			// A thread with no attachments hides the whole image block.
			holder.multiImageLine.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sub = thread.getSubject();
				String tid = thread.getTid();
				// Only the exact string "4" sets the ishd flag, so null and every other value send
				// false.
				boolean hd = "4".equals(thread.getSpecial());
				Log.v("specail", hd + " " + thread.getSpecial());
				Intent it;
				// Only special "4" opens the detail as an event. "0", null and any other value open
				// it as a thread.
				if ("0".equals(thread.getSpecial()))
					it = new Intent(mContext, ThreadDetailWebViewActivity.class);
				else if ("4".equals(thread.getSpecial()))
					it = new Intent(mContext, ThreadDetailWebViewActivity.class);
				else
					it = new Intent(mContext, ThreadDetailWebViewActivity.class);
				// The detail screen gets the subject, tid, the ishd flag and the author id.
				it.putExtra("title", sub);
				it.putExtra("tid", tid);
				it.putExtra("ishd", hd);
				it.putExtra("authorid", thread.getAuthorid());
				mContext.startActivity(it);
			}
		});

		return convertView;
	}

	/**
	 * 体验展示区
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createExactUserView(int position, View convertView,
			ViewGroup parent) {
		CreateExactUserViewHolder holder = null;
		if (convertView == null) {
			holder = new CreateExactUserViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_exact_result_user_list, null);
			holder.exact_user_avatar = (CircularImageView) convertView
					.findViewById(R.id.exact_user_avatar);
			holder.exact_medals = (TextView) convertView
					.findViewById(R.id.exact_medals);
			holder.exact_vip = (ImageView) convertView
					.findViewById(R.id.exact_vip);
			holder.exact_tv_username = (TextView) convertView
					.findViewById(R.id.exact_tv_username);
			holder.exact_tv_group = (TextView) convertView
					.findViewById(R.id.exact_tv_group);
			holder.exact_tv_yyb = (TextView) convertView
					.findViewById(R.id.exact_tv_yyb);
			holder.exact_sightml = (TextView) convertView
					.findViewById(R.id.exact_sightml);
			holder.exact_type_user = (TextView) convertView
					.findViewById(R.id.exact_type_user);
			holder.relation_user_container = (LinearLayout) convertView
					.findViewById(R.id.relation_user_container);
			convertView.setTag(holder);
		} else {
			holder = (CreateExactUserViewHolder) convertView.getTag();
		}
		// Non-null here, because getView only calls this method when the top model and its
		// username are present.
		final UserModel topModel = UResult.getTopModel();
		// The label counts the whole related-user list, even though at most ten avatars are drawn.
		int total = userList == null ? 0 : userList.size();
		holder.exact_type_user.setText("相关用户" + "(" + total + "人)");
		// 用户名
		holder.exact_tv_username.setText(topModel.getUsername());
		// 用户组
		holder.exact_tv_group.setText(topModel.getGroup());
		// 所属营业部
		holder.exact_tv_yyb.setText(topModel.getYyb());
		// 等级文字显示
		holder.exact_sightml.setText(topModel.getSightml());
		// vip显示
		MyVariables.VIPTYPE type = topModel.getMedals();
		// Same badge rule as the thread rows: the three VIP types show a drawable, and anything
		// else leaves a blank with its space kept.
		switch (type) {
			case OFFICIAL:
			case COMPANY:
			case PERSONAL:
				holder.exact_vip.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"drawable://" + MyVariables.VIPTYPE.getDrawableId(type),
						holder.exact_vip);
				break;
			default:
				holder.exact_vip.setVisibility(View.INVISIBLE);
				break;
		}
		// 用户头像设置
		String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
				topModel.getUid());
		ImageLoader.getInstance().displayImage(userAvatarUrl,
				holder.exact_user_avatar);
		holder.exact_user_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				// 判断是否登录
				String myUid = null;
				if (CDFanerApplication.isLogin()) {
					CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
							.getApplicationContext()).getLoginInfo();
					if (loginInfo != null && loginInfo.getVariables() != null) {
						myUid = loginInfo.getVariables().getMemberUid();
					}
				}
				// Tapping the top user's avatar follows the same self-check as thread avatars, so
				// it opens a profile only for another user or when logged out.
				if (myUid == null || !myUid.equals(topModel.getUid())) {
					Intent it = new Intent(mContext, TaProfileActivity.class);
					it.putExtra("is_mine", false);
					it.putExtra("uid", topModel.getUid());
					mContext.startActivity(it);
				}
			}
		});

		List<UserModel> list = new ArrayList<UserModel>();
		int container_width = 0; // 用户HeadView布局宽度
		// 设置listview数据和 屏幕宽度的显示
		if (userList.size() >= 10) {
			list = userList.subList(0, 10);
			container_width = screenWidth / 10;
		} else {
			list.addAll(userList);
			container_width = screenWidth / 10;
		}
		Log.e("", "--list.size--" + list.size());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(container_width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The container is cleared before the avatars are added, so binding again never stacks a
		// second set of avatars.
		holder.relation_user_container.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final UserModel user = list.get(i);
			Log.e("", "--user.getUsername()--" + user.getUsername());
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_search_exact_user, null);
			CircularImageView item_exact_useravatar = (CircularImageView) view
					.findViewById(R.id.item_exact_useravatar);
			ImageView item_exact_vip = (ImageView) view
					.findViewById(R.id.item_exact_vip);
			ImageView blur_mask = (ImageView) view
					.findViewById(R.id.blur_mask);
			view.setLayoutParams(params);
			// 用户头像
			String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
					user.getUid());
			ImageLoader.getInstance().displayImage(avatarUrl,
					item_exact_useravatar);
			// vip 邮戳
			MyVariables.VIPTYPE userVipType = user.getMedals();
			switch (userVipType) {
				case OFFICIAL:
				case COMPANY:
				case PERSONAL:
					item_exact_vip.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							"drawable://" + MyVariables.VIPTYPE.getDrawableId(userVipType),
							item_exact_vip);
					break;
				default:
					item_exact_vip.setVisibility(View.INVISIBLE);
					break;
			}
			blur_mask.setVisibility(View.GONE);
			// The mask covers the tenth avatar only when ten are drawn, which happens when
			// userList holds ten or more. Fewer users show no mask.
			if (list.size() == 10 && i == list.size() - 1) {
				blur_mask.setVisibility(View.VISIBLE);
			}
			// The mask opens the "more users" screen with the full userList, not the ten-item
			// slice.
			blur_mask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "AvatarClick");
					Intent it = new Intent(
							mContext,
							ZanMoreActivity.class);
					it.putExtra("title", "更多用户");
					// The whole ArrayList is passed as an intent extra, so UserModel must be
					// storable in an Intent as either Serializable or Parcelable.
					it.putExtra("list", userList);
					mContext.startActivity(it);
				}
			});
			// 跳转个人中心
			item_exact_useravatar
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, "AvatarClick");
							// 判断是否登录
							String myUid = null;
							if (CDFanerApplication.isLogin()) {
								CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
										.getApplicationContext())
										.getLoginInfo();
								if (loginInfo != null
										&& loginInfo.getVariables() != null) {
									myUid = loginInfo.getVariables()
											.getMemberUid();
								}
							}
							if (myUid == null || !myUid.equals(user.getUid())) {
								Intent it = new Intent(mContext,
										TaProfileActivity.class);
								it.putExtra("is_mine", false);
								it.putExtra("uid", user.getUid());
								mContext.startActivity(it);
							}
						}
					});
			holder.relation_user_container.addView(view);
		}
		return convertView;
	}

	/**
	 * 创建模糊搜索用户列表
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createBlurUserView(int position, View convertView,
			ViewGroup parent) {
		CreateBlurUserViewHolder holder = null;
		if (convertView == null) {
			holder = new CreateBlurUserViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_blur_result_user_list, null);
			holder.blur_type_user = (TextView) convertView
					.findViewById(R.id.blur_type_user);
			holder.user_container = (LinearLayout) convertView
					.findViewById(R.id.user_container);
			convertView.setTag(holder);
		} else {
			holder = (CreateBlurUserViewHolder) convertView.getTag();
		}
		// Like the detailed card, the label shows the full list size, not the number of avatars
		// drawn.
		int total = userList == null ? 0 : userList.size();
		holder.blur_type_user.setText("相关用户" + "(" + total + "人)");
		List<UserModel> list = new ArrayList<UserModel>();
		int container_width = 0; // 用户HeadView布局宽度
		// 设置listview数据和 屏幕宽度的显示
		if (userList.size() > 5) {
			list = userList.subList(0, 5);
			container_width = screenWidth / 5;
		} else {
			list.addAll(userList);
			container_width = screenWidth / 5;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(container_width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Cleared first for the same reason as the detailed card's container: no leftover avatars
		// from an earlier bind.
		holder.user_container.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final UserModel user = list.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_search_blur_user, null);

			CircularImageView blur_userAvatar = (CircularImageView) view
					.findViewById(R.id.blur_useravatar);
			TextView blur_username = (TextView) view
					.findViewById(R.id.blur_username);
			ImageView blur_vip = (ImageView) view.findViewById(R.id.blur_vip);
			ImageView blur_mask = (ImageView) view
					.findViewById(R.id.blur_mask);
			TextView blur_medals = (TextView) view.findViewById(R.id.blur_medals);

			view.setLayoutParams(params);
			// 用户头像
			String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
					user.getUid());
			ImageLoader.getInstance().displayImage(avatarUrl, blur_userAvatar);
			// 设置遮盖层显示
			blur_mask.setVisibility(View.GONE);
			// The mask shows on the fifth avatar only when five are drawn, so a list of exactly
			// five also gets it.
			if (list.size() == 5 && i == list.size() - 1) {
				blur_mask.setVisibility(View.VISIBLE);
			}
			// vip显示
			MyVariables.VIPTYPE type = user.getMedals();
			switch (type) {
				case OFFICIAL:
				case COMPANY:
				case PERSONAL:
					blur_vip.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							"drawable://" + MyVariables.VIPTYPE.getDrawableId(type),
							blur_vip);
					break;
				default:
					blur_vip.setVisibility(View.INVISIBLE);
					break;
			}

			// 用户名
			blur_username.setText(user.getUsername());
			// 跳转个人中心
			blur_userAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "AvatarClick");
					// 判断是否登录
					String myUid = null;
					if (CDFanerApplication.isLogin()) {
						CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
								.getApplicationContext()).getLoginInfo();
						if (loginInfo != null
								&& loginInfo.getVariables() != null) {
							myUid = loginInfo.getVariables().getMemberUid();
						}
					}
					if (myUid == null || !myUid.equals(user.getUid())) {
						Intent it = new Intent(mContext,
								TaProfileActivity.class);
						it.putExtra("is_mine", false);
						it.putExtra("uid", user.getUid());
						mContext.startActivity(it);
					}
				}
			});
			// Each avatar gets a mask listener, but only the visible mask on the last cell can be
			// tapped.
			blur_mask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "AvatarClick");
					Intent it = new Intent(
							mContext,
							ZanMoreActivity.class);
					it.putExtra("title", "更多用户");
					it.putExtra("list", userList);
					mContext.startActivity(it);
				}
			});
			holder.user_container.addView(view);
		}
		return convertView;
	}

	/**
	 * Builds a 60dp square thumbnail URL for the attachment at pos. Callers pick pos from the
	 * attachment count branch, so pos must stay below the list size or get throws
	 * IndexOutOfBoundsException.
	 */
	private String getThumbImageUrl(ThreadModel thread, int pos) {
		return HttpAPI.getThumbUrl(thread.getAttachements()
				.get(pos).getUrl()
				+ thread.getAttachements().get(pos).getAttachement(),
				DesityUtils.dip2px(mContext, 60),
				DesityUtils.dip2px(mContext, 60));
	}

	public ArrayList<UserModel> getUserList() {
		return userList;
	}

	/**
	 * This replaces the list reference without refreshing.
	 */
	public void setUserList(ArrayList<UserModel> userList) {
		this.userList = userList;
	}

	public ArrayList<ThreadModel> getThreadList() {
		return threadList;
	}

	/**
	 * Replaces the thread list reference. getCount turns a null list into an empty one, so the
	 * count then shows only the header row.
	 */
	public void setThreadList(ArrayList<ThreadModel> threadList) {
		this.threadList = threadList;
	}

	public ThreadResult getTResult() {
		return TResult;
	}

	public void setTResult(ThreadResult tResult) {
		TResult = tResult;
	}

	public UserResult getUResult() {
		return UResult;
	}

	/**
	 * Setting this before a refresh decides which header layout the next getView for row 0 builds.
	 */
	public void setUResult(UserResult uResult) {
		UResult = uResult;
	}

	/**
	 * Caches the views of one thread row so that rebinding skips findViewById.
	 */
	private class CreateThreadViewHolder {
		TextView pub_time;
		TextView bankuai;
		TextView description;
		TextView title;
		CircularImageView user_avatar;
		ImageView thread_vip;
		TextView user_name;
		TextView type_thread_count;// 帖子个数显示
		LinearLayout type_thread;// 含所有东西
		LinearLayout bankuai_line;

		/**
		 * image0 holds the single scaled image. image1 to image3 form the top grid row and image4
		 * to image6 the bottom row.
		 */
		ImageView image1;// 多图显示相关
		ImageView image2;
		ImageView image3;
		ImageView image0;
		ImageView image4;// 若两行 也是只需要处理第二行
		ImageView image5;
		ImageView image6;
		LinearLayout up_three_line;
		LinearLayout down_three_line;
		LinearLayout multiImageLine;
	}

	/**
	 * 搜索结果 体验展示用户列表
	 * 
	 * @search_exact_result_user_list.xml
	 */
	private class CreateExactUserViewHolder {
		/** 个人头像 **/
		CircularImageView exact_user_avatar;
		/** 体验徽章 **/
		TextView exact_medals;
		/** vip等级 **/
		ImageView exact_vip;
		/** 用户名称 **/
		TextView exact_tv_username;
		/** 用户等级 **/
		TextView exact_tv_group;
		/** 营业部 **/
		TextView exact_tv_yyb;
		/** 体验等级 **/
		TextView exact_sightml;
		/** 列表类型 **/
		TextView exact_type_user;
		/** 展开抽屉 **/
		LinearLayout relation_user_container;
	}

	/**
	 * 搜索结果 模糊展示用户列表
	 * 
	 * @search_blur_result_user_list.xml
	 */
	private class CreateBlurUserViewHolder {
		/** 列表类型 **/
		TextView blur_type_user;
		/** 列表容器 **/
		LinearLayout user_container;
		HorizontalListView blur_user_listview;
		ImageView icon_search_more;
		LinearLayout more_layout_line;
	}

	/**
	 * Lists every entry of the outer userList with avatar, VIP badge and the same profile-click
	 * rule. It reads the outer adapter's list directly, so changes there show on its next refresh.
	 */
	private class UserExactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows. getItem and getView assume a non-null list that is at
			// least position + 1 long.
			return userList == null ? 0 : userList.size();
		}

		@Override
		public UserModel getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_search_exact_user, null);
				holder.item_exact_useravatar = (CircularImageView) convertView
						.findViewById(R.id.item_exact_useravatar);
				holder.item_exact_vip = (ImageView) convertView
						.findViewById(R.id.item_exact_vip);
				holder.item_exact_medals = (TextView) convertView
						.findViewById(R.id.item_exact_medals);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row reads the outer list by position rather than calling getItem, with the same
			// bounds rule.
			final UserModel user = userList.get(position);
			// vip显示
			MyVariables.VIPTYPE type = user.getMedals();
			switch (type) {
				case OFFICIAL:
				case COMPANY:
				case PERSONAL:
					holder.item_exact_vip.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							"drawable://" + MyVariables.VIPTYPE.getDrawableId(type),
							holder.item_exact_vip);
					break;
				default:
					holder.item_exact_vip.setVisibility(View.INVISIBLE);
					break;
			}
			// 设置用户头像
			String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
					user.getUid());
			ImageLoader.getInstance().displayImage(userAvatarUrl,
					holder.item_exact_useravatar);
			// 跳转个人中心
			holder.item_exact_useravatar
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, "AvatarClick");
							// 判断是否登录
							String myUid = null;
							if (CDFanerApplication.isLogin()) {
								CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
										.getApplicationContext())
										.getLoginInfo();
								if (loginInfo != null
										&& loginInfo.getVariables() != null) {
									myUid = loginInfo.getVariables()
											.getMemberUid();
								}
							}
							if (myUid == null || !myUid.equals(user.getUid())) {
								Intent it = new Intent(mContext,
										TaProfileActivity.class);
								it.putExtra("is_mine", false);
								it.putExtra("uid", user.getUid());
								mContext.startActivity(it);
							}
						}
					});
			return convertView;
		}

	}

	/**
	 * Caches the child views of one row in UserExactAdapter.
	 */
	private class ViewHolder {
		CircularImageView item_exact_useravatar;
		ImageView item_exact_vip;
		TextView item_exact_medals;
	}

}
