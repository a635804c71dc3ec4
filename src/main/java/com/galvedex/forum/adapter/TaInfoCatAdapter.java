/*
 * Builds the profile page's action items, taking each label from the names array and the icon from
 * catLogo at the same index. Items at positions divisible by 3 use a special layout, and all
 * others use the normal one.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.R;

/**
 * 个人主页 交互按钮的Adapter
 * 
 * 
 */
public class TaInfoCatAdapter extends BaseAdapter{
	
	private Context mContext;
	private String[] myInfoCatName;
	/**
	 * Seven icons matched to labels by index, so the names array may hold at most seven entries or
	 * catLogo[position] throws.
	 */
	int[] catLogo ={
			R.drawable.my_info_yaoqing,
			R.drawable.my_info_fatie,
			R.drawable.my_info_huitie,
			R.drawable.my_info_dianzan,
			R.drawable.my_info_shoucang,
			R.drawable.my_info_canyuhuodong,
			R.drawable.my_info_shezhi};
	public TaInfoCatAdapter(Context context, String[] myInfoCatName) {
		super();
		this.mContext =context ;
		this.myInfoCatName = myInfoCatName;
	}

	@Override
	public int getCount() {
		// The count comes from the labels, not from the icon array.
		return myInfoCatName.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Positions 0, 3 and 6 get the special layout. A fresh view is inflated on every call, so
		// a recycled view of the other layout is never reused.
		if (position % 3 == 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_myinfo_cat_special, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_myinfo_cat, null);
		}
		ImageView cIcon = (ImageView) view.findViewById(R.id.cat_icon);
		TextView cName = (TextView) view.findViewById(R.id.cat_name);
		cIcon.setImageResource(catLogo[position]);
		cName.setText(myInfoCatName[position]);
		return view;
	}

}
