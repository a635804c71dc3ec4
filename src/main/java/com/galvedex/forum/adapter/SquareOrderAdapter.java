/*
 * Shows a fixed three-row menu of sort choices for the square: post time at position 0, reply time
 * at 1 and followed posts at 2. getView marks the row equal to checkedPosition with white text, a
 * visible selection marker and a _sel icon. Every other row gets grey text, a hidden marker and
 * the plain icon. setCheckedPosition only stores the index, so the caller must redraw the list to
 * move the highlight.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.R;

/**
 * 卡友广场:listview排序adapter
 *
 */
public class SquareOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Compared with each row's position, so a value outside 0-2 leaves no row highlighted.
	 */
	private int checkedPosition = 0;//默认选中第0位

	public SquareOrderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Always three rows, one per sort choice.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; callers act on the position or id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a click handler can read the chosen sort from it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square_order, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.type = (ImageView) convertView.findViewById(R.id.type);
			holder.sel = (ImageView) convertView.findViewById(R.id.sel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each branch sets text, colour, marker and icon, because a recycled row may still show
		// another row's state.
		switch (position) {
		case 1:
			holder.text.setText("回复时间");
			if(checkedPosition == position){
				holder.text.setTextColor(Color.WHITE);
				holder.sel.setVisibility(View.VISIBLE);
				holder.type.setImageResource(R.drawable.square_icon_reply_sel);
			}else{
				holder.text.setTextColor(Color.parseColor("#999999"));
				holder.sel.setVisibility(View.GONE);
				holder.type.setImageResource(R.drawable.square_icon_reply);
			}
			break;
		case 2:
			holder.text.setText("我的收听");
			if(checkedPosition == position){
				holder.text.setTextColor(Color.WHITE);
				holder.sel.setVisibility(View.VISIBLE);
				holder.type.setImageResource(R.drawable.square_icon_follow_sel);
			}else{
				holder.text.setTextColor(Color.parseColor("#999999"));
				holder.sel.setVisibility(View.GONE);
				holder.type.setImageResource(R.drawable.square_icon_follow);
			}
			break;
		// Handles position 0, the post-time sort that is checked by default.
		default:
			holder.text.setText("发表时间");
			if(checkedPosition == position){
				holder.text.setTextColor(Color.WHITE);
				holder.sel.setVisibility(View.VISIBLE);
				holder.type.setImageResource(R.drawable.square_icon_time_sel);
			}else{
				holder.text.setTextColor(Color.parseColor("#999999"));
				holder.sel.setVisibility(View.GONE);
				holder.type.setImageResource(R.drawable.square_icon_time);
			}
			break;
		}
		return convertView;
	}
	
	private class ViewHolder{
		private TextView text;
		private ImageView type;
		private ImageView sel;
	}

	public int getCheckedPosition() {
		return checkedPosition;
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

}
