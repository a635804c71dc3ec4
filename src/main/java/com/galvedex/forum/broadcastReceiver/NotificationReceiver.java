/*
 * Turns push SDK callbacks into app navigation. When a notification is clicked, the custom JSON's
 * tid and pid choose between opening a thread and opening the message centre in CDFanerActivity.
 * When a text message arrives, its "type" field sets the intent extras and a notification id, and
 * follow and like arrivals bump counters on the login info kept by CDFanerApplication. A vibrating
 * status-bar notification is posted only when the top task's activity is outside the app's
 * package. onTextMessage reads the application's login info first and writes it back at the end;
 * the other callbacks do nothing.
 */
package com.galvedex.forum.broadcastReceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.CDFanerActivity;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Notice;
import com.galvedex.forum.vo.login.LoginVariables;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * 信鸽推送消息接受类 继承自信鸽推送基类BaseReceiver
 *
 */
public class NotificationReceiver extends XGPushBaseReceiver {

    private static final String TAG = "NotificationReceiver";

    /**
     * 评论类消息
     */
    private static final int PUSH_TYPE_COMMENT = 1;

    /**
     * 关注类消息
     */
    private static final int PUSH_TYPE_FOLLOW = 2;

    /**
     * 点赞类消息
     */
    private static final int PUSH_TYPE_LIKE = 3;

    SharedPreferences shared;


    /**
     * Tag, register, show and unregister results are accepted and ignored, and errorCode is never
     * checked in this receiver.
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tags) {

    }

    /**
     * Only action type 0 starts an activity; any other action type returns without doing anything.
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult notification) {
        // 通知在通知栏被点击时回调
        // 动作类型0：通知被点击
        if(notification.getActionType()==0L){
            //在这里做打开Activty等操作
            //获取自定义key-value
            boolean toThreadDetail = false;
            // Either key alone is enough to route to the thread; the missing one is still sent as
            // an empty string.
            String tid = "";
            String pid = "";
            String customContent = notification.getCustomContent();
            // Null or malformed custom content throws here and is swallowed, which leaves
            // toThreadDetail false, so such clicks open the message centre.
            try {
                JSONObject json = new JSONObject(customContent);
                if (json.has("tid")) {
                    tid = json.getString("tid");
                    toThreadDetail = true;
                }
                if (json.has("pid")) {
                    pid = json.getString("pid");
                    toThreadDetail = true;
                }
            } catch (Exception e) {

            }
            Intent toIntent = new Intent(context, CDFanerActivity.class);

            if (toThreadDetail) { //需要进入帖子详情页面
                toIntent.putExtra("tid", tid);
                toIntent.putExtra("pid", pid);
                toIntent.putExtra("toThreadDetail", true);
            } else { //进入消息中心页面
                toIntent.putExtra("msgCenter", true);
            }

            // The context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to start
            // one; setFlags also replaces any flags set earlier.
            toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toIntent);
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notification) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }


    @Override
    // 消息到达时回调，在此发出带震动的通知
    public void onTextMessage(Context context, XGPushTextMessage msg) {
        // With no login info, a fresh Notice takes the increments below, but it is never stored,
        // so those counts are lost.
        CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) context.getApplicationContext()).getLoginInfo();
        Notice notice = loginInfo == null ? new Notice() : loginInfo.getNotice();
        // Stays 101 when the type is missing, unknown or the JSON fails to parse; the intent then
        // carries no extras and simply opens CDFanerActivity.
        int noti_id = 101;

        Intent mIntent = new Intent(context, CDFanerActivity.class);
        try {
            JSONObject json = new JSONObject(msg.getCustomContent());
            if (json.has("type")) {
                String type = json.getString("type");
                String tid = "";
                if (json.has("tid")) {
                    tid = json.getString("tid");
                }
                // Types are compared as strings. For example, type "2" adds noticetype=follower
                // and msgCenter, raises new_follow by one and selects id 102.
                if (type.equals("1")) {
                    // 评论
                    mIntent.putExtra("toThreadDetail", true);
                    mIntent.putExtra("tid", tid);
                    // Each type has its own id, so a new arrival replaces the previous
                    // notification of the same type; types 6, 7 and 8 all share 105.
                    noti_id = 101;
                } else if (type.equals("2")) {
                    // 关注
                    mIntent.putExtra("noticetype", "follower");
                    notice.setNew_follow(notice.getNew_follow()+1);
                    noti_id = 102;
                    mIntent.putExtra("msgCenter",true);

                } else if (type.equals("3")) {
                    // 点赞
                    mIntent.putExtra("noticetype", "like");
                    notice.setNew_like(notice.getNew_like()+1);
                    noti_id = 103;
                    mIntent.putExtra("msgCenter",true);
                }else if (type.equals("5")){
                    // 专题大全
                    mIntent.putExtra("toThreadDetail", true);
                    mIntent.putExtra("tid", tid);
                    // special and fall_coin "1" are added only when the message carries a special
                    // field; otherwise only tid is passed.
                    if (json.has("special")){
                        String special = json.getString("special");
                        mIntent.putExtra("special", special);
                        mIntent.putExtra("fall_coin","1");
                    }
                    noti_id = 104;
                }else if ("6".equals(type) || "7".equals(type) || "8".equals(type)) {
                    // 活动
                    mIntent.putExtra("toHdDetail", true);
                    mIntent.putExtra("tid", tid);
                    mIntent.putExtra("fall_coin","0");
                    mIntent.putExtra("special","4");
                    noti_id = 105;

                }
            }
        } catch (Exception e) {

        }
        //判断程序是否在栈顶
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the top one; a null list skips the notification
        // entirely.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos!= null) {
            ComponentName topActivity = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0).topActivity;
            // Any class name under the app's package counts as in front. In that case nothing is
            // posted, but the follow and like counters above are still updated.
            if (topActivity == null || !topActivity.getClassName().startsWith("com.galvedex.forum")) {
                // 如果不在栈顶，发出通知栏通知
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification mNotification = new Notification();
                mNotification.icon = R.drawable.ic_launcher;
                mNotification.when = System.currentTimeMillis();
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.defaults |= Notification.DEFAULT_VIBRATE;
                // Using noti_id as the request code keeps one PendingIntent per type.
                // FLAG_UPDATE_CURRENT rewrites its extras, so an older notification of that type
                // opens the newest tid.
                PendingIntent pi = PendingIntent.getActivity(context, noti_id, mIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.setLatestEventInfo(context, msg.getTitle(), msg.getContent(), pi);
                mNotificationManager.notify(noti_id, mNotification);
            }
        }
        // Stores the updated counters. When loginInfo is null, setLoginInfo still receives null.
        if (loginInfo != null) loginInfo.setNotice(notice);
        ((CDFanerApplication) context.getApplicationContext()).setLoginInfo(loginInfo);
    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }
}
