/*
 * Binds a list of SubBoard rows to a layout showing each board's icon, name, today's post count
 * and a follow toggle button. Each bind gives the button a FollowClickListener that holds that
 * row's TextView and model. When the user is logged out, a click opens the login tip screen. When
 * logged in, it sends a follow or unfollow request chosen by the model's isfav value. On success
 * the callback restyles the button and flips isfav, so later binds and clicks see the new state;
 * formhash and myUid should be set before the first click.
 */
package com.galvedex.forum.dh_adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.LoginTipActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.board.FavInfo;
import com.galvedex.forum.vo.board.SubBoard;
import com.galvedex.forum.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubBoardAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubBoard> boardList = null;
    /**
     * Defaults to "0" and is only read by the follow success callback, where it keys the cached
     * board list.
     */
    private String myUid = "0";
    /**
     * Passed to boardFollow on every follow request; it stays null until setFormhash is called.
     */
    private String formhash;


    public SubBoardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the adapter can be attached before data
        // arrives.
        return boardList == null ? 0 : boardList.size();
    }

    @Override
    public SubBoard getItem(int position) {
        return boardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the board's fid parsed as a number: "42" gives 42, and null or "" gives 0. A
        // non-numeric fid makes Long.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(getItem(position).getFid()) ? 0 : Long.valueOf(getItem(position).getFid());
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final SubBoard model;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_board_sub, null);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.f_name);
            holder.logo = (CircleImageView) convertView.findViewById(R.id.b_logo);
            holder.boardDes = (TextView) convertView.findViewById(R.id.f_des);
            holder.btnFollow = (TextView) convertView.findViewById(R.id.btn_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        model = boardList.get(position);
        // The image is requested only when the icon URL is non-null; otherwise the logo view is
        // left untouched.
        if (boardList.get(position).getIcon() != null)
            ImageLoader.getInstance().displayImage(boardList.get(position).getIcon(), holder.logo, CDFanerApplication.getImageOptions(), null);

        holder.btnFollow.setOnTouchListener(Utils.TouchDark);
        // Only the exact string "1" counts as followed; null or any other value gets the follow
        // label and the red background.
        if ("1".equals(model.getIsfav())) {
            holder.btnFollow.setText("取消关注");
            holder.btnFollow.setTextColor(Color.parseColor("#ffffff"));
            holder.btnFollow.setBackgroundResource(R.drawable.btnfocused);
        } else {
            holder.btnFollow.setText("关注");
            holder.btnFollow.setTextColor(Color.parseColor("#ffffff"));
            holder.btnFollow.setBackgroundResource(R.drawable.bgred);
        }
        // A fresh listener is attached on every bind, so a recycled row's button acts on the model
        // now in that row, not the one it showed before.
        holder.btnFollow.setOnClickListener(new FollowClickListener(holder.btnFollow, model));
        holder.boardDes.setText("今日新帖:" + getItem(position).getTodayposts());
        holder.boardTitle.setText(getItem(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView boardTitle;//版块名称
        TextView boardDes;//版块描述
        TextView btnFollow;//版块关注按钮
        CircleImageView logo;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later additions show up
     * after notifyDataSetChanged.
     */
    public void setBoardList(List<SubBoard> boardList) {
        this.boardList = boardList;
    }

    public void setFormhash(String formhash) {
        this.formhash = formhash;
    }

    public void setFollowFids(ArrayList<FavInfo> favList) {
        String followfids = "";
        for (int i = 0; i < favList.size(); i++) {
            followfids += favList.get(i).getId() + ",";
        }
    }

    private class FollowClickListener implements View.OnClickListener {
        private TextView tv;
        private SubBoard model;

        public FollowClickListener(TextView v, SubBoard model) {
            tv = v;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // A logged-out click only opens the login tip activity and sends no request.
            if (!CDFanerApplication.isLogin()) {
                Intent i = new Intent(mContext, LoginTipActivity.class);
                mContext.startActivity(i);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fid", model.getFid());
                // The choice reads isfav at click time, and the callbacks below rewrite it, so
                // successive successful clicks alternate between unfollow and follow.
                if ("1".equals(model.getIsfav())) {
                    HttpRequest.boardFollowDelete(mContext, params, new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

                        @Override
                        public void onSuccess(CDFanerVO cdfaner) {
                            tv.setText("关注");
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            tv.setBackgroundResource(R.drawable.bgred);
                            // The button and the model change on any successful response; the
                            // messageval check only decides whether the toast is shown.
                            model.setIsfav("0");
                            if (cdfaner.getMessage().getMessageval().equals("success")) {
                                Utils.showToast(mContext, cdfaner.getMessage().getMessagestr());
                            }
                        }
                    });
                } else {

                    HttpRequest.boardFollow(mContext, "关注", model.getFid(), formhash, new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

                        @Override
                        public void onSuccess(CDFanerVO cdfaner) {
                            // Passes an empty string as the cached board list for myUid, so an
                            // offline BoardFragment load under that uid finds no parsable JSON.
                            CacheHelper.init(mContext);
                            CacheHelper.getInstance().setBoardList("", myUid);
                            tv.setText("取消关注");
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            tv.setBackgroundResource(R.drawable.btnfocused);
                            model.setIsfav("1");
                            // A toast appears only for the "favorite_do_success" value, and the
                            // button has already switched to the unfollow state before this check.
                            if (cdfaner.getMessage().getMessageval().equals("favorite_do_success")) {
                                Utils.showToast(mContext, cdfaner.getMessage().getMessagestr());
                            }
                        }
                    });
                }
            }
        }

    }
}
