/*
 * Binds notification Messages to item_notify rows, choosing the icon, user name, text and avatar
 * by the message's type string. For each row, getView sets the VIP badge and the time, then pulls
 * the text to display out of the HTML note with regular expressions. It also wires an avatar click
 * that opens TaProfileActivity for that row's user. setList stores the list and getList returns
 * it, and getCount treats a null list as empty.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.dh_ui.TaProfileActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.message.Message;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class NotifyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Message> list;


    public NotifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Message getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the very list object the adapter holds, not a copy.
     */
    public ArrayList<Message> getList() {
        return list;
    }

    public void setList(ArrayList<Message> list) {
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notify, null);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.notifyType = (ImageView) convertView.findViewById(R.id.notify_type);
            holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
            holder.vip = (ImageView) convertView.findViewById(R.id.vip);
            holder.medals = (TextView) convertView.findViewById(R.id.medals);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Message message = getItem(position);
        
       
        MyVariables.VIPTYPE type = message.getMedals();

		// Reset on every bind because a recycled row may still carry an earlier message's badge;
		// only the three VIP kinds show a drawable.
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			holder.vip.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://"+ MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
			break;
		}
      
        String userAvatarUrl = null;
        // Final so the click listener below can capture it; Java requires it to be assigned
        // exactly once on every branch of the type check.
        final String uid;
        // Set before the type check so every row shows a time; the dateline is in seconds and is
        // scaled by 1000 into milliseconds for Date.
        holder.time.setText(
                StringUtils.getInterval(new Date(Long.valueOf(message.getDateline()) * 1000)));
        if ("post".equals(message.getType())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.notify_reply, holder.notifyType);
            userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getAuthorid());
            uid = message.getAuthorid();
            holder.username.setText(message.getAuthor());
            String msg = "";
            // The checks run from most to least specific. A note with the quoted form also
            // contains the plain phrase, so the quoted case must come first, and the same holds
            // for the two 回复你 forms.
            if (message.getNote().contains("’ 回复了您的帖子")) {
                // (?s) lets . cross line breaks, and the group captures the text between ‘ and the
                // ’ before the phrase. When a pattern does not match, replaceFirst returns the
                // whole note unchanged.
                msg = message.getNote().replaceFirst("^(?s).*?‘(.*?)’ 回复了您的帖子.*?$", "$1");
            } else if (message.getNote().contains("回复了您的帖子")) {
                // Keeps the inner text of the first link whose href is a forum.php findpost
                // redirect with a numeric ptid.
                msg = message.getNote().replaceFirst("^(?s).*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1");
            } else if (message.getNote().contains("回复你:‘")) {
                // Keeps the quoted text after the home.php link and 回复你:, stopping at the
                // whitespace before &nbsp;.
                msg = message.getNote().replaceFirst("^(?s)<a\\s+href=\"home\\.php\\?.*?>.*?</a>回复你:‘(.*?)’\\s+&nbsp;.*?$", "$1");
            } else if (message.getNote().contains("回复你")) {
                // The same extraction without quote marks: everything after the colon up to the
                // whitespace before &nbsp;.
                msg = message.getNote().replaceFirst("^(?s)<a\\s+href=\"home\\.php\\?.*?>.*?</a>回复你:(.*?)\\s+&nbsp;.*?$", "$1");
            } else if (message.getNote().trim().endsWith("</a>")) {
                msg = message.getNote().replaceFirst("(?s)^.*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1");
            } else {
                msg = message.getNote().replaceFirst("(?s)^.*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1");
            }
            // Html.fromHtml renders the grey label and any markup still left in msg.
            holder.message.setText(Html.fromHtml("<font color='#999999'>回复你：</font>" + msg));
        } else if ("follower".equals(message.getType())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.notify_follower, holder.notifyType);
            userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getFromId());
            uid = message.getFromId();
            // The follower's name is the text of the home.php space link with a numeric uid. With
            // no (?s), a note spanning several lines does not match and is shown whole.
            holder.username.setText(message.getNote().replaceFirst("^.*?<a.*?href=\".*?home.php\\?mod=space&uid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1"));
            holder.message.setText(Html.fromHtml("<font color='#999999'>收听了你。</font>"));
        } else if ("like".equals(message.getType())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.notify_like, holder.notifyType);
            userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getAuthorid());
            uid = message.getAuthorid();
            holder.username.setText(message.getAuthor());
            // The grey label is followed by the text of the liked post's findpost link.
            holder.message.setText(Html.fromHtml("<font color='#999999'>赞了你的 </font>" + message.getNote().replaceFirst("^.*?<a\\s+href=\".*?forum.php\\?mod=redirect&goto=findpost&ptid=\\d+.*?\".*?>(.*?)</a>.*?$", "$1")));
        } else if ("".equals(message.getType())) { // 是空的啊亲~
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.notify_other, holder.notifyType);
            userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, message.getAuthorid());
            uid = message.getAuthorid();
            holder.username.setText(message.getAuthor());
            holder.message.setText("");
        } else {
            // Other types set no avatar URL and no uid, and show no name or text.
            uid = null;
            holder.username.setText("");
            holder.message.setText("");
        }
        // Attached on every bind so that a recycled row opens the profile of the user it shows
        // now.
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an AvatarClick analytics event, then opens the profile screen with is_mine
                // false and the captured uid.
                MobclickAgent.onEvent(context, "AvatarClick");
                Intent intent = new Intent(context, TaProfileActivity.class);
                intent.putExtra("is_mine", false);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(userAvatarUrl, holder.userAvatar, CDFanerApplication.getImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap from ImageUtils.getRoundedCornerBitmap, with a 2 dp radius converted
                // to pixels, replaces the loaded one, and the background is cleared to
                // transparent.
                if (loadedImage != null) {
                    ((ImageView) view).setBackgroundColor(Color.TRANSPARENT);
                    ((ImageView) view).setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage, DesityUtils.dip2px(context, 2)));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return convertView;
    }


    class ViewHolder {
        TextView username;
        TextView message;
        TextView time;
        ImageView notifyType;
        CircularImageView userAvatar;
        ImageView vip;
        TextView medals;
    }

}
