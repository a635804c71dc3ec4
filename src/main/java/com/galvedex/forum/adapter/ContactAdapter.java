/*
 * Binds users to rows showing name and avatar, with a header letter on the first row of each
 * group. It implements SectionIndexer so a fast scroller can jump between groups. The constructor
 * scans the list once and records each distinct header with the index of its first user, which
 * relies on equal headers being adjacent: a header that reappears after a gap gets a second
 * section. The sections are computed only in the constructor and do not follow later changes to
 * the list.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.vo.user.Userinfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表（按拼音首字母分组，列表已排好序），配合 Sidebar 按字母跳转
 */
public class ContactAdapter extends ArrayAdapter<Userinfo> implements SectionIndexer {
	/**
	 * Layout resource id, reused for every row inflated in getView.
	 */
	private int res;
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<Userinfo> objects) {
		super(context, resource, objects);
		this.res = resource;
		for (int i = 0; i < objects.size(); i++) {
			String header = objects.get(i).getHeader();
			// For example, headers A, A, B, D give sections [A, B, D] and start positions [0, 2,
			// 3]; TextUtils.equals also treats two nulls as equal.
			if (sections.isEmpty() || !TextUtils.equals(sections.get(sections.size() - 1), header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, null);
		}
		Userinfo user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		// 每组第一个显示字母
		if (position == 0 || !TextUtils.equals(user.getHeader(), getItem(position - 1).getHeader())) {
			header.setVisibility(View.VISIBLE);
			header.setText(user.getHeader());
		} else {
			header.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(user.getUsername());
		ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, user.getUid()),
				(ImageView) convertView.findViewById(R.id.avatar), CDFanerApplication.getImageOptions());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// A section index past the end maps to the last row; with 3 sections and 10 rows, section
		// 5 gives 9.
		return section < sectionPositions.size() ? sectionPositions.get(section) : getCount() - 1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans from the last section backwards and returns the first one starting at or before
		// position. With starts [0, 2, 3], position 2 gives 1 and position 7 gives 2; with no
		// sections it falls back to 0.
		for (int i = sectionPositions.size() - 1; i >= 0; i--) {
			if (sectionPositions.get(i) <= position) {
				return i;
			}
		}
		return 0;
	}
}
