/*
 * Feeds a list of board categories, where each row shows the category name, a more button and an
 * embedded grid of that category's sub-boards. Rows use two layouts: the category named 城市论坛 gets
 * the cityboard layout and a grid capped at 8 boards, while every other category gets the
 * bottomboarditem layout and a cap of 4. The more button starts BoardMore with the category name,
 * its full board list and formhash. Tapping a grid cell starts ThreadListActivity with that
 * board's name and fid. Categories and formhash are set from outside, through the constructor or
 * the setters.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.ui.BoardMore;
import com.galvedex.forum.vo.board.FavInfo;
import com.galvedex.forum.vo.board.SubBoard;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BottomBoardAdapter extends BaseAdapter {
	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	/**
	 * One category row: a display name and its sub-boards; items starts as an empty list, not
	 * null.
	 */
	public static class BoardCat {
		private String name;
		private List<SubBoard> items = new ArrayList<SubBoard>();

		public String getName() {
			return name;
		}

		public List<SubBoard> getItems() {
			return items;
		}

		public void setItems(List<SubBoard> items) {
			this.items = items;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Leaves items null, so getCount reports 0 until setItems is called.
	 */
	public BottomBoardAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<FavInfo> getFav() {
		return fav;
	}

	public void setFav(ArrayList<FavInfo> fav) {
		this.fav = fav;
	}

	private ArrayList<FavInfo> fav;

	/**
	 * A null list is replaced with an empty one, so getCount and getItem always have a list to
	 * read.
	 */
	public BottomBoardAdapter(Context context, List<BoardCat> items) {
		this.context = context;
		this.items = items == null ? new ArrayList<BoardCat>() : items;
	}

	public List<BoardCat> getItems() {
		return items;
	}

	public void setItems(List<BoardCat> items) {
		this.items = items;
	}

	private List<BoardCat> items;
	private Context context;
	private String formhash;

	class ViewHolder {
		TextView name;
		View more;
		GridView boards;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Two view types give the list separate recycle pools, so createNormal never receives a
	 * cityboard row and createCity never receives a bottomboarditem row; getItemViewType must
	 * return only 0 or 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Returns type 1 only for an exact name match: a category named 城市论坛 gives 1 and any other
		// name gives 0.
		return items.get(position).getName().equals("城市论坛") ? 1 : 0;
	}

	@Override
	public BoardCat getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View createNormal(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BoardCat item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bottomboarditem, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.more = convertView.findViewById(R.id.more);
			holder.boards = (GridView) convertView.findViewById(R.id.grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.more.setVisibility(View.INVISIBLE);
		item.getItems().size();
		holder.more.setVisibility(View.VISIBLE);
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BoardMore.class);
				intent.putExtra("boardname", item.getName());
				// The full category list is passed, not the clipped grid list; the cast throws
				// ClassCastException if setItems stored a List type that is not Serializable.
				intent.putExtra("subboard", (Serializable) item.getItems());
				intent.putExtra("formhash",formhash);
				context.startActivity(intent);
			}
		});
		holder.name.setText(item.getName());
		// a recycled row must show this category's boards, not the previous ones
		GridAdapter gridAdapter = new GridAdapter(context, item.getItems(), true);
		holder.boards.setAdapter(gridAdapter);
		return convertView;
	}

	private View createCity(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BoardCat item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cityboard, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.more = convertView.findViewById(R.id.more);
			holder.boards = (GridView) convertView.findViewById(R.id.grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.more.setVisibility(View.INVISIBLE);
		item.getItems().size();
		holder.more.setVisibility(View.VISIBLE);
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, BoardMore.class);
				i.putExtra("boardname", item.getName());
				i.putExtra("subboard", (Serializable) item.getItems());
				i.putExtra("formhash",formhash);
				context.startActivity(i);
			}
		});
		holder.name.setText(item.getName());
		// a recycled row must show this category's boards, not the previous ones
		GridAdapter gridAdapter = new GridAdapter(context, item.getItems(), false);
		holder.boards.setAdapter(gridAdapter);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Dispatches on view type, so a convertView handed in came from the same layout the chosen
		// method inflates.
		return getItemViewType(position) == 0 ? createNormal(position, convertView, parent) : createCity(position, convertView, parent);
	}

	/**
	 * Backs the embedded grid of one category row; a new instance is built every time that row is
	 * bound.
	 */
	private class GridAdapter extends BaseAdapter {

		class ViewHolder {
			TextView boardname;
			CircularImageView boardicon;
		}

		public GridAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Caps the list: with isClip true, more than 4 boards are cut to the first 4; otherwise
		 * more than 8 are cut to 8. For example, isClip true with 6 boards gives 4, isClip true
		 * with 3 gives 3, and isClip false with 10 gives 8. subList returns a view backed by the
		 * category's list, not a copy.
		 */
		public GridAdapter(Context context, List<SubBoard> items, boolean isClip) {
			this(context);
			this.isClip = isClip;
			if (items == null) {
				items = new ArrayList<SubBoard>();
			}
			if (items.size() > 4 && isClip) {
				items = items.subList(0, 4);
			} else if (items.size() > 8) {
				items = items.subList(0, 8);
			}
			this.items = items;
			this.context = context;
		}

		public List<SubBoard> getItems() {
			return items;
		}

		public void setItems(List<SubBoard> items) {
			this.items = items;
		}

		private List<SubBoard> items;
		private Context context;
		private boolean isClip = true;

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public SubBoard getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final SubBoard item = getItem(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_index_cat, null);
				holder.boardname = (TextView)convertView.findViewById(R.id.cat_name);
				holder.boardicon = (CircularImageView) convertView.findViewById(R.id.cat_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.boardname.setText(item.getName());
            // The icon is loaded from the board's icon URI with the app-wide image options on
            // every bind, so a recycled cell gets this board's icon.
            ImageLoader.getInstance().displayImage(item.getIcon(), holder.boardicon, CDFanerApplication.getImageOptions());
			// The listener is rebuilt on each bind, so a recycled cell opens the board it now
			// shows, passing that board's name and fid.
			convertView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Intent threadlist = new Intent(context, ThreadListActivity.class);
                    threadlist.putExtra("board_name", item.getName());
                    threadlist.putExtra("fid", item.getFid());
                    context.startActivity(threadlist);
				}
			});
			return convertView;
		}
	}

}
