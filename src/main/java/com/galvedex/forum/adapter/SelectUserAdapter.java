/*
 * Feeds an expandable list with users grouped under text headings: each group is a MyEntry whose
 * key is the heading and whose value is that group's users. setList only stores the caller's list
 * reference and triggers no redraw, so the caller owns the data and refreshes the view itself.
 * Group rows show the key. Child rows show the username and an avatar fetched asynchronously by
 * uid. Tapping the avatar logs an analytics event and opens the profile screen for that uid, and
 * the divider under the last user of each group is hidden.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.vo.MyEntry;
import com.galvedex.forum.vo.user.Userinfo;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择用户
 * 
 */
public class SelectUserAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows, convert 2dp to pixels, send the analytics event and start the profile
     * activity.
     */
    private Context context;
    /**
     * Stays null until setList; getGroupCount reports zero groups then, so the list asks for no
     * positions.
     */
    private List<MyEntry<String, List<Userinfo>>> list = null;

    public SelectUserAdapter(Context context) {
        this.context = context;
    }

    public List<MyEntry<String, List<Userinfo>>> getList() {
        return list;
    }

    public void setList(List<MyEntry<String, List<Userinfo>>> list) {
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list yields 0 groups, so no other position-based method is reached before
        // setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null entry and an entry with a null user list both count as zero children, e.g. ("A",
        // null) shows the heading "A" with nothing under it.
        return list.get(groupPosition) == null ? 0
                : (list.get(groupPosition).getValue() == null ? 0
                        : list.get(groupPosition).getValue().size());
    }

    @Override
    public MyEntry<String, List<Userinfo>> getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Userinfo getChild(int groupPosition, int childPosition) {
        // Needs a non-null user list, which holds for any position the list asks about, because
        // getChildrenCount returns 0 for null lists.
        return list.get(groupPosition).getValue().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; hasStableIds returning false tells the list not to
        // rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        // A holder is created once per inflated row and kept as its tag, so recycled rows skip the
        // lookups.
        GroupHolderView holder = null;
        if (convertView == null) {
            holder = new GroupHolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_group, null);
            // The select_group layout's root view is itself the TextView, so it is cast directly
            // and not looked up by id.
            holder.tv = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (GroupHolderView) convertView.getTag();
        }
        holder.tv.setText(getGroup(groupPosition).getKey());
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // Same holder pattern as the group rows; the three child views are looked up only when a
        // row is first inflated.
        ChildHolderView holder = null;
        if (convertView == null) {
            holder = new ChildHolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_user, null);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.useravatar);
            holder.line = (TextView) convertView.findViewById(R.id.split_line);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolderView) convertView.getTag();
        }
        // Final so the click listener below can capture it; it is re-read on every bind, so a
        // recycled row opens the user it currently shows.
        final Userinfo user = getChild(groupPosition, childPosition);

        holder.username.setText(user.getUsername());

        /** 头像 **/
        String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
                user.getUid());
        // The rounded corners (2dp radius) are applied only after loading finishes. The background
        // is cleared to transparent once a bitmap arrives.
        ImageLoader.getInstance().displayImage(userAvatarUrl,
                holder.userAvatar, CDFanerApplication.getImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ((ImageView) view).setBackgroundColor(Color.TRANSPARENT);
                            ((ImageView) view)
                                    .setImageBitmap(ImageUtils
                                            .getRoundedCornerBitmap(
                                                    loadedImage,
                                                    DesityUtils.dip2px(
                                                            context, 2)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // Setting a new listener on each bind replaces the one left by the row's previous user.
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "AvatarClick" event is sent before navigation, so it is counted even if the
                // profile screen then fails to start.
                MobclickAgent.onEvent(context, "AvatarClick");
                Intent intent = new Intent(context, TaProfileActivity.class);
                // is_mine false plus the tapped user's uid tells TaProfileActivity to show that
                // user's profile.
                intent.putExtra("is_mine", false);
                intent.putExtra("uid",
                        user.getUid());
                context.startActivity(intent);
            }
        });
        // Hides the divider under a group's last user. E.g. with 3 users, positions 0 and 1 show
        // it and position 2 hides it; the else branch is needed because a recycled row may still
        // have it GONE.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the avatar, name and divider views of one child row.
     */
    private class ChildHolderView {
        CircularImageView userAvatar;
        TextView username;
        TextView line;

    }

    /**
     * Caches the heading TextView of one group row.
     */
    private class GroupHolderView {

        TextView tv;

    }
}
