/*
 * Feeds the list of main forum sections, one row per MainBoard showing its name and an icon. The
 * row at selectedPosition gets a highlight background and every other row is painted white. Icons
 * come from bundled drawables, chosen by an exact match of the section name against a fixed set of
 * names, with a default icon for any other name. The caller supplies the data through setBoardList
 * and the selection through setSelectedPosition.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.vo.board.MainBoard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主分区的展示
 */
public class BoardMainAdapter extends BaseAdapter {

    /**
     * Null until setBoardList is called; getCount returns 0 meanwhile.
     */
    private List<MainBoard> boardList = null;
    private Context mContext;
    /**
     * -1 matches no row because positions start at 0, so nothing is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public BoardMainAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return boardList == null ? 0 : boardList.size();
    }

    @Override
    public MainBoard getItem(int position) {
        return boardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Parses the section fid as a long, giving 0 for a null or empty fid; non-numeric text
        // makes Long.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(getItem(position).getFid()) ? 0 : Long.valueOf(getItem(position).getFid()).longValue();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.category_title);
            holder.avatar = (ImageView)convertView.findViewById(R.id.list_pic);
            // Set only when a row is inflated; every row uses the same color, so recycled rows
            // need no reset.
            holder.boardTitle.setTextColor(mContext.getResources().getColor(R.color.grey));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a background, so a recycled row drops the highlight it had at its old
        // position.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_board_main);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        holder.boardTitle.setText(getItem(position).getName());
        if("户外运动".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hwtz, holder.avatar);
        }else if("大河骑友".equals(getItem(position).getName())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.dhqy, holder.avatar);
        }else if("生活消费".equals(getItem(position).getName())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.shxf, holder.avatar);
        }else if("大河旅游".equals(getItem(position).getName())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.dhly, holder.avatar);
        }else if("摄影拍客".equals(getItem(position).getName())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.syph, holder.avatar);
        }else if("女性亲子".equals(getItem(position).getName())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nxqz, holder.avatar);
        }else if("文化教育".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.wjjw, holder.avatar);
        }else if("时政论坛".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.szlt, holder.avatar);
        }else if("城市论坛".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.cslt, holder.avatar);
        }else if("视觉论坛".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.sjlt, holder.avatar);
        }else if("文化论坛".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.whlt, holder.avatar);
        }else if("大河爱心联盟".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.axlm, holder.avatar);
        }else if("老友天地".equals(getItem(position).getName())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.lytd, holder.avatar);
        }else if("娱乐论坛".equals(getItem(position).getName())){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ylyj, holder.avatar);
        }else{
            //        板块默认图标
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.board_icon_default, holder.avatar);
        }
        return convertView;
    }

    /**
     * Only stores the reference; this adapter never notifies its observers, so the caller must
     * trigger the redraw.
     */
    public void setBoardList(List<MainBoard> boardList) {
        this.boardList = boardList;
    }

    class ViewHolder {
        TextView boardTitle;
        ImageView avatar;
    }

    /**
     * Takes effect on the next getView for each row; nothing here notifies the list, so the caller
     * triggers the redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
