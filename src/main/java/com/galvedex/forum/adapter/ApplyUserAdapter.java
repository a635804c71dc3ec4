/*
 * Binds a list of HdApply entries to item_apply_user rows showing avatar, user name, real name
 * with mobile, and message. The list may be null until setList runs, and getCount then reports
 * zero. setList only stores the reference, so the caller must call notifyDataSetChanged for the
 * list to redraw.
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
import com.galvedex.forum.vo.threaddetail.HdApply;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动报名者列表：头像、用户名、姓名、电话和留言
 */
public class ApplyUserAdapter extends BaseAdapter {
	private Context mContext;
	private List<HdApply> list;

	public ApplyUserAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<HdApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HdApply getItem(int position) {
		// Called only with positions below getCount, so the list is non-null here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the layout_* attributes on the row's root in XML are
			// ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_user, null);
		}
		HdApply item = getItem(position);
		// The avatar URL is built from the uid at SMALL size; the loader binds to the ImageView,
		// so a recycled row has its old image replaced.
		ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, item.getUid()),
				(ImageView) convertView.findViewById(R.id.user_avatar), CDFanerApplication.getImageOptions());
		((TextView) convertView.findViewById(R.id.username)).setText(item.getUsername());
		((TextView) convertView.findViewById(R.id.realname)).setText(item.getRealname() + "  " + item.getMobile());
		((TextView) convertView.findViewById(R.id.message)).setText(item.getMessage());
		return convertView;
	}
}
