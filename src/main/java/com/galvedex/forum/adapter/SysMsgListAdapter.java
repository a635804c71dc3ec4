/*
 * Lists system messages from sysMsgList. Each row shows the subject and the time since the message
 * was created. Only the first row also shows the divider, avatar and user name header. Tapping a
 * row opens ThreadDetailWebViewActivity with the message's tid and an ishd flag.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.systemmsg.SystemMsgModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * 系统消息列表的adapter
 * 
 * 
 */
public class SysMsgListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Source for the count, the rows and the click targets; null makes the list empty.
	 */
	private ArrayList<SystemMsgModel> sysMsgList;
	private ArrayList<SystemMsgModel> dashangMsgList;
	private ArrayList<SystemMsgModel> huodongMsgList;

	public SysMsgListAdapter(Context context) {
		super();
		this.mContext = context;

	}

	@Override
	public int getCount() {
		// A null list shows zero rows, so getItem and getView are not reached before
		// setSysMsgList.
		return sysMsgList == null ? 0 : sysMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return sysMsgList.get(position);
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
					R.layout.list_item_sys_msg, null);
			holder.user_avatar_img = (ImageView) convertView
					.findViewById(R.id.user_avatar_img);
			holder.createtime = (TextView) convertView
					.findViewById(R.id.createtime);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title_divider = (TextView) convertView
					.findViewById(R.id.title_divider);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header views are hidden first and shown again only for position 0, so a recycled
		// first row does not carry its header to other positions.
		holder.title_divider.setVisibility(View.GONE);
		holder.user_avatar_img.setVisibility(View.GONE);
		holder.user_name.setVisibility(View.GONE);
		if (position == 0) {
			holder.title_divider.setVisibility(View.VISIBLE);
			holder.user_avatar_img.setVisibility(View.VISIBLE);
			holder.user_name.setVisibility(View.VISIBLE);
		}
		final SystemMsgModel model = sysMsgList.get(position);
		// createtime is parsed as Unix seconds and multiplied by 1000 to get milliseconds for
		// Date. E.g. "1500" becomes 1500000 ms; a null value shows empty text.
		holder.createtime
				.setText(model.getCreatetime() == null ? "" : StringUtils
						.getInterval(new Date(Long.valueOf(model
								.getCreatetime()) * 1000)));
		holder.title.setText(model.getSubject());
		// Rebound on each bind so the captured model is always the message the row currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = null;
				// Only "4" opens the detail as an event. "0", null and any other value open
				// it as a thread.
				if ("0".equals(model.getSpecial())) {// 普通主题帖
					intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
				} else if ("4".equals(model.getSpecial())) {// 活动帖
					intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
				} else {// 其他当做主题
					intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
				}
				intent.putExtra("tid",
						model.getTid());
				// Calling equals on the literal means a null special gives false and does not
				// throw.
				intent.putExtra("ishd", "4".equals(model.getSpecial()));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 系统消息
	 */
	public ArrayList<SystemMsgModel> getSysMsgList() {
		return sysMsgList;
	}

	/**
	 * Stores the reference only; the caller must refresh the list afterwards.
	 */
	public void setSysMsgList(ArrayList<SystemMsgModel> sysMsgList) {
		this.sysMsgList = sysMsgList;
	}

	/**
	 * 打赏
	 */
	public ArrayList<SystemMsgModel> getDashangMsgList() {
		return dashangMsgList;
	}

	public void setDashangMsgList(ArrayList<SystemMsgModel> dashangMsgList) {
		this.dashangMsgList = dashangMsgList;
	}

	public ArrayList<SystemMsgModel> getHuodongMsgList() {
		return huodongMsgList;
	}

	public void setHuodongMsgList(ArrayList<SystemMsgModel> huodongMsgList) {
		this.huodongMsgList = huodongMsgList;
	}

	/**
	 * Caches the row's views; getView fills title, createtime, title_divider, user_name and
	 * user_avatar_img.
	 */
	class ViewHolder {
		TextView title, createtime, huodong_new, dashang_new, title_divider,
				user_name;
		RelativeLayout huodong_line, dashang_line;
		ImageView user_avatar_img;
	}

}
