/*
 * Shows recommended pictures, each row a title and an image loaded with the exact-scaling options.
 * Tapping a row opens ThreadDetailWebViewActivity for that picture's thread. The list is given
 * once in the constructor and may be null, which gives no rows.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.ThreadDetailWebViewActivity;
import com.galvedex.forum.vo.threaddetail.SuggestePic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子详情下方的推荐图片，点击打开对应帖子
 */
public class PicAdapter extends BaseAdapter {
	private Context mContext;
	private List<SuggestePic> list;

	public PicAdapter(Context context, List<SuggestePic> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SuggestePic getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_pic, null);
		}
		final SuggestePic item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		ImageLoader.getInstance().displayImage(item.getPic(), (ImageView) convertView.findViewById(R.id.img),
				CDFanerApplication.getImageOptionsOther());
		// A new listener is set on every bind, so a recycled row opens the thread of the item it
		// now shows, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ThreadDetailWebViewActivity.class);
				// Passes the extras title and tid, the same keys PersonalFavActivity uses to open
				// a thread.
				intent.putExtra("title", item.getTitle());
				intent.putExtra("tid", item.getTid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
