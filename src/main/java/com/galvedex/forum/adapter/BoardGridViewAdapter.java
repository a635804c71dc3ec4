/*
 * Backs a grid of sub-boards, with each cell showing the board icon, its name and a follow button.
 * The follow state comes from favIds, a comma-terminated id string that setFollowFids rebuilds
 * from favList, and both getView and the click listener test membership against it. Tapping follow
 * on a board not in favIds sends HttpRequest.boardFollow with formhash. On a favorite_do_success
 * reply the callback appends a FavInfo to favList and rebuilds favIds. setBoardList, setFormhash
 * and setMyUid are expected to be called before the grid binds or a tap occurs.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.board.FavInfo;
import com.galvedex.forum.vo.board.SubBoard;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**GridView的展示方式
 *
 */
public class BoardGridViewAdapter extends BaseAdapter {

	/**
	 * Null until setBoardList is called; until then getCount reports 0, so getView is never
	 * reached.
	 */
	private List<SubBoard> boardList = null;
	private Context mContext;
	private String formhash;

	private String myUid = "0";

	/**
	 * Kept in step with favList only through setFollowFids; the empty string means no board is
	 * followed.
	 */
	private String favIds = "";
	private ArrayList<FavInfo> favList = new ArrayList<FavInfo>();

	public BoardGridViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return boardList == null ? 0 : boardList.size();
	}

	@Override
	public SubBoard getItem(int position) {
		return boardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Parses the board fid as a long and gives 0 for a null or empty fid; a non-numeric fid
		// makes Long.valueOf throw NumberFormatException.
		return TextUtils.isEmpty(getItem(position).getFid()) ? 0 : Long.valueOf(getItem(position).getFid()).longValue();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.board_gridview_item, null);

			holder.boardTitle = (TextView) convertView.findViewById(R.id.f_name);
			holder.logo = (CircularImageView)convertView.findViewById(R.id.b_logo);
			holder.btnFollow = (TextView) convertView.findViewById(R.id.btn_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(boardList.get(position) != null){
			ImageLoader.getInstance().displayImage(boardList.get(position).getIcon(), holder.logo,CDFanerApplication.getImageOptions(),null);
		}

		holder.btnFollow.setOnTouchListener(Utils.TouchDark);

		// favIds is a comma-separated list, so match whole ids only
		if (!favIds.equals("") && ("," + favIds).contains("," + boardList.get(position).getFid() + ",")) {
			holder.btnFollow.setText("取消关注");
			holder.btnFollow.setTextSize(10f);
		} else {
			holder.btnFollow.setText("关注");
		}
		// A fresh listener is bound on each call, so a recycled cell acts on the fid and TextView
		// of the board it now shows.
		holder.btnFollow.setOnClickListener(new FollowClickListener(holder.btnFollow, boardList.get(position).getFid()));
		holder.boardTitle.setText(getItem(position).getName());

		return convertView;
	}

	public void setFollowFids(ArrayList<FavInfo> favList) {

		// Each id is followed by a comma, so ids 12 and 34 give "12,34,". With the leading comma
		// the checks add, ",12,34," contains ",34," but not ",3,". An empty list gives "".
		String fids = "";
		for (int i = 0; i < favList.size(); i++) {
			fids += favList.get(i).getId() + ",";
		}
		this.favIds = fids;
		this.favList = favList;
	}

	private class FollowClickListener implements View.OnClickListener {
		private TextView tv;
		private String fid;

		public FollowClickListener(TextView tv, String fid) {
			super();
			this.tv = tv;
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			// Uses the same whole-id test as getView: a followed board only gets its favList index
			// looked up, and any other board triggers the follow request.
			if (!favIds.equals("") && ("," + favIds).contains("," + fid + ",")) {
				getFavPosition(fid);
			} else {
				HttpRequest.boardFollow(mContext, "", fid, formhash, new FollowsetCallback());
			}
		}

		class FollowsetCallback extends AbstractHttpRequestCallBack<CDFanerVO> {
			public FollowsetCallback() {
				super(mContext);
			}

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				Utils.showToast(mContext, cdfaner.getMessage().getMessagestr());
				CacheHelper.init(mContext);
				CacheHelper.getInstance().setBoardList("",myUid);

				// The label changes on every success callback, before the reply's message value is
				// checked.
				tv.setText("取消关注");

				// Only this reply adds the board to favList. The add happens in place before
				// favIds is rebuilt.
				if (cdfaner.getMessage().getMessageval().equals("favorite_do_success")) {
					FavInfo fav = new FavInfo();
					fav.setId(fid);
					fav.setFavid(cdfaner.getVariables().getFavid());
					favList.add(fav);
					setFollowFids(favList);

				}

			}
		}
	}

	/**
	 * Scans the whole list, so the last matching id wins; with no match it returns 0, the same
	 * value as a match at the first slot.
	 */
	private int getFavPosition(String id) {
		int favp = 0;

		for (int i = 0; i < favList.size(); i++) {

			if (favList.get(i).getId().equals(id)) {
				favp = i;
			}

		}
		return favp;
	}

	class ViewHolder {
		TextView boardTitle;
		TextView boardDes;
		CircularImageView logo;
		TextView btnFollow;
	}

	public String getMyUid() {
		return myUid;
	}

	public void setMyUid(String myUid) {
		this.myUid = myUid;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public List<SubBoard> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<SubBoard> boardList) {
		this.boardList = boardList;
	}

}
