/*
 * Backs a grid of image thumbnails. Each cell shows a local file through the shared ImageLoader
 * and has a toggle whose checked state, and a companion button's visibility, are recomputed from
 * selectedDataList on every bind. Clicks do not change the selection here: ToggleClickListener
 * forwards the toggle, its position, its new checked state and the companion button to an outside
 * OnItemClickListener. That listener must update selectedDataList and the button itself. Cells are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.galvedex.forum.selectpic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galvedex.forum.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册图片网格，每格一个勾选按钮；勾选状态由 selected 决定
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		// Both lists are kept by reference, not copied. Changes the caller makes to them show on
		// the next bind, for example after notifyDataSetChanged.
		this.selectedDataList = selectedDataList;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable if dataList is reordered.
		return position;
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosetoggle;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.plugin_camera_select_imageview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			viewHolder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			// A recycled cell reuses the views found when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, viewHolder.imageView);
		// Tags are rewritten on every bind because a recycled cell may have shown a different
		// position before.
		viewHolder.toggleButton.setTag(position);
		viewHolder.choosetoggle.setTag(position);
		// A fresh listener per bind ties the click to this cell's current companion button.
		viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(viewHolder.choosetoggle));
		// contains compares by ImageItem.equals, so selection follows the list's equality rules
		// rather than the position.
		boolean checked = selectedDataList.contains(item);
		viewHolder.toggleButton.setChecked(checked);
		// The companion button is shown only for checked items and hidden from layout otherwise.
		viewHolder.choosetoggle.setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ToggleClickListener implements View.OnClickListener {
		Button chooseBt;

		public ToggleClickListener(Button choosebt) {
			this.chooseBt = choosebt;
		}

		@Override
		public void onClick(View view) {
			// With no listener set, clicks are ignored. The toggle still flips, but the next bind
			// resets it from selectedDataList.
			if (view instanceof ToggleButton && mOnItemClickListener != null) {
				ToggleButton toggleButton = (ToggleButton) view;
				// The position is read from the tag at click time, so it matches the cell's latest
				// bind.
				int position = (Integer) toggleButton.getTag();
				mOnItemClickListener.onItemClick(toggleButton, position,
						toggleButton.isChecked(), chooseBt);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}
}
