/*
 * Shows a grid of share and action targets for a forum post and performs the one the user taps.
 * onCreate reads the title, thread id, image, text and link from the launching intent and fills in
 * blanks. The grid adapter renders the static platformList. A tap logs an analytics event, then
 * share dispatches on the platform type. Actions that need login open LoginActivity for a result,
 * and onActivityResult reruns the same action once login returns RESULT_OK. Any touch that no
 * inner view consumes closes the activity.
 */
package com.galvedex.forum.dh_ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.ShareToGroupActivity;
import com.galvedex.forum.ui.ShareYYActivity;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

// 分享
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShareActivity extends BaseShareActivity {
    private static final String TAG = "ShareActivity";
    private GridAdapter adapter;
    private GridView gridView;
    /**
     * Static, and filled once by the static block below. The order of its add calls is the order
     * shown in the grid. Only the eight types added there can be tapped.
     */
    private static List<Platform> platformList = new ArrayList<Platform>();
    private Button btnCancel;
    private static final boolean DEBUG = true;
    private UMSocialService mController;
    private Context mContext;
    private LinearLayout shareLine;
    /**
     * This default is overwritten in onCreate by the intent extra and set back to the same link
     * when that extra is empty.
     */
    private String contentUrl = "http://forum.example/";
    private String title = "示例论坛";
    private String imageUrl = null;
    private String content = "";
    private String tid;
    private boolean isHD;
    /**
     * Type codes that share switches on. Only their distinct values matter, not their order.
     */
    public static final int PLATFORM_SINA_WB = 1;
    public static final int PLATFORM_TENCENT_WB = 2;
    public static final int PLATFORM_WX = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_PYQ = 5;
    public static final int PLATFORM_QQ = 6;
    public static final int PLATFORM_GROUP = 7;
    public static final int PLATFORM_COPY_URL = 8;
    public static final int PLATFORM_COLLECTION = 9;
    public static final int PLATFORM_ADD_DESKTOP = 10;
    public static final int PLATFORM_GOBACK_DESKTOP = 11;
    public static final int PLATFORM_REPORT = 12;
    /**
     * Request codes sent with the login screen, so onActivityResult knows which action to resume.
     */
    public static final int INTENT_COLLECT = 1001;
    public static final int INTENT_SHARE_FRIEND = 1002;
    public static final int INTENT_SHARE_GROUP = 1003;
    public static final String DEFAULT = "http://forum.example/m/yylogo.png";

    static {
        platformList.add(new Platform(PLATFORM_REPORT,
                R.drawable.icon_share_report, "举报"));
        platformList.add(new Platform(PLATFORM_ADD_DESKTOP,
                R.drawable.icon_share_add_desktop, "添加桌面"));
        platformList.add(new Platform(PLATFORM_COPY_URL,
                R.drawable.icon_share_copyurl, "复制链接"));
        platformList.add(new Platform(PLATFORM_PYQ,
                R.drawable.icon_share_pyq, "朋友圈"));
        platformList.add(new Platform(PLATFORM_SINA_WB,
                R.drawable.icon_share_sina_wb, "新浪微博"));
        platformList.add(new Platform(PLATFORM_QZONE,
                R.drawable.icon_share_qzone, "QQ空间"));
        platformList.add(new Platform(PLATFORM_QQ,
                R.drawable.icon_share_qq, "QQ"));
        platformList.add(new Platform(PLATFORM_WX,
                R.drawable.icon_share_wx, "微信好友"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        SocializeConstants.SHOW_ERROR_CODE = true;
        // Intent extras replace the field defaults outright, so these may be null until the
        // fallbacks below run.
        title = getIntent().getStringExtra("title");
        isHD = getIntent().getBooleanExtra("isHD", false);
        tid = getIntent().getStringExtra("tid");
        imageUrl = getIntent().getStringExtra("imageUrl");
        content = getIntent().getStringExtra("content");
        contentUrl = getIntent().getStringExtra("contentUrl");
        // The fallbacks chain together: an empty title becomes app_name, and empty content then
        // takes that title. With no extras at all, title and content both become the app name and
        // contentUrl the default site. imageUrl and tid have no fallback.
        if (StringUtils.isEmpty(title))
            title = getResources().getString(R.string.app_name);
        if (StringUtils.isEmpty(content))
            content = title;
        if (StringUtils.isEmpty(contentUrl)) {
            contentUrl = "http://forum.example/";
        }
    }

    private void initView() {
        mContext = this;
        shareLine = (LinearLayout) findViewById(R.id.share_line);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes platformList directly, because the adapter serves that list
                // unchanged.
                Platform platform = adapter.getItem(position);
                // The "Share" event is logged with the platform's display name before the action
                // runs, whatever the action's outcome.
                MobclickAgent.onEvent(ShareActivity.this, "Share", platform.getPlatformName());
                share(platform);
            }
        });
        // 拦截点击，避免触发 onTouchEvent 关闭页面
        shareLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void share(Platform platform) {
        // Sina, Qzone and QQ share through shareCommon with the title. WeChat and moments use
        // their own helpers, which take no title. PLATFORM_TENCENT_WB matches but does nothing.
        switch (platform.platformType) {
            case PLATFORM_SINA_WB:
                shareCommon(SHARE_MEDIA.SINA, imageUrl, title, content, contentUrl, "other");
                break;
            case PLATFORM_TENCENT_WB:

                break;
            case PLATFORM_WX:
                shareWx(imageUrl, content, contentUrl, "other");
                break;
            case PLATFORM_QZONE:
                shareCommon(SHARE_MEDIA.QZONE, imageUrl, title, content, contentUrl, "other");
                break;
            case PLATFORM_PYQ:
                sharePyq(imageUrl, content, contentUrl, "other");
                break;
            case PLATFORM_QQ:
                shareCommon(SHARE_MEDIA.QQ, imageUrl, title, content, contentUrl, "other");
                break;
            case PLATFORM_GROUP:
                shareToYY();
                break;
            case PLATFORM_COPY_URL:
                copyUrl();
                break;
            case PLATFORM_COLLECTION:
                collect();
                break;
            case PLATFORM_ADD_DESKTOP:
                addShortCut();
                break;
            case PLATFORM_GOBACK_DESKTOP:
                shareToGroup();
                break;
            case PLATFORM_REPORT:
                report();//举报
                break;
        }

    }

    @Override
    public void report() {
        Utils.showToast(mContext, "已举报");
    }

    private void shareToGroup() {
        // When logged in, this opens the target and closes this sheet. Otherwise login is started
        // with INTENT_SHARE_GROUP, and a successful login calls this method again.
        if (CDFanerApplication.isLogin()) {
            Intent intent = new Intent(this, ShareToGroupActivity.class);
            // The shared text is the title and the link on two lines.
            intent.putExtra("content", title + "\n" + contentUrl);
            this.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, INTENT_SHARE_GROUP);
        }
    }


    private void collect() {
        // Favouriting needs both a login and the formhash from the stored login info. If that info
        // or its variables are missing, nothing happens and nothing is shown.
        if (CDFanerApplication.isLogin()) {
            // 发布访问api
            CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) mContext
                    .getApplicationContext()).getLoginInfo();
            if (loginInfo != null && loginInfo.getVariables() != null) {
                String formhash = loginInfo.getVariables().getFormhash();
                HttpRequest.fav(this, "", tid, formhash,
                        new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

                            @Override
                            public void onSuccess(CDFanerVO cdfaner) {
                                // A null message shows no toast. Only a messageval of exactly
                                // "favorite_do_success" counts as success, and any other value
                                // shows the failure toast.
                                if (cdfaner.getMessage() != null) {
                                    if (TextUtils.equals(
                                            "favorite_do_success", cdfaner
                                                    .getMessage().getMessageval())) {
                                        Utils.showToast(ShareActivity.this, "收藏成功");
                                    } else {
                                        Utils.showToast(ShareActivity.this, "收藏失败");
                                    }

                                }
                            }

                        });

            }

        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, INTENT_COLLECT);
        }
    }

    private void copyUrl() {

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Above API level 11 ClipData is used, otherwise the older setText. Both copy the title, a
        // newline, the link and a trailing newline.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            ClipData clip = ClipData.newPlainText("sinaweibo", title + "\n"
                    + contentUrl + "\n");
            clipboardManager.setPrimaryClip(clip);
        } else {
            clipboardManager.setText(title + "\n" + contentUrl + "\n");
        }
        if (!"".equals(clipboardManager.getPrimaryClip().getItemAt(0))) {
            Toast.makeText(ShareActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void addShortCut() {
        // Sends the launcher's install-shortcut broadcast. The "duplicate" extra set to true
        // allows a second icon for the same post.
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", true);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);// 快捷方式的标题
        Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext,
                R.drawable.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 快捷方式的图标
        // The shortcut reopens the app at WelcomeActivity, carrying the post's title, tid and
        // isHD, plus flag=true.
        Intent launchIntent = new Intent(mContext, WelcomeActivity.class);
        launchIntent.putExtra("title", title);
        launchIntent.putExtra("tid", tid);
        launchIntent.putExtra("isHD", isHD);
        launchIntent.putExtra("flag", true);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);// 快捷方式要执行的操作
        // A broadcast gives no reply here, so the toast and finish follow whether or not any
        // launcher handles it.
        sendBroadcast(shortcutintent);
        Toast.makeText(ShareActivity.this, "已添加到桌面", Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    private void shareToYY() {
        // Same login flow as shareToGroup, but it opens ShareYYActivity and resumes through
        // INTENT_SHARE_FRIEND.
        if (CDFanerApplication.isLogin()) {
            Intent intent = new Intent(this, ShareYYActivity.class);
            intent.putExtra("content", title + "\n" + contentUrl);
            this.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, INTENT_SHARE_FRIEND);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no child view consumed. share_line's empty click listener keeps
        // taps on the panel from reaching here.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Recycles rows through a ViewHolder stored in each view's tag. It inflates share_item only
     * when no convertView is given.
     */
    class GridAdapter extends BaseAdapter {

        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return platformList.size();
        }

        @Override
        public Platform getItem(int position) {
            return platformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0. The click handler uses the position, never the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.share_item, null);
                    holder = new ViewHolder();
                    holder.shareIcon = (ImageView) convertView
                            .findViewById(R.id.platform_icon);
                    holder.shareName = (TextView) convertView
                            .findViewById(R.id.platform_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            Platform platform = getItem(position);
            ImageLoader.getInstance().displayImage("drawable://" + platform.getResId(), holder.shareIcon);
            holder.shareName.setText(platform.getPlatformName());
            return convertView;
        }

        class ViewHolder {
            ImageView shareIcon;
            TextView shareName;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK resumes an action. Each request code calls its original method again,
        // which now passes the login check if the login took effect.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_COLLECT:
                    collect();
                    break;
                case INTENT_SHARE_FRIEND:
                    shareToYY();
                    break;
                case INTENT_SHARE_GROUP:
                    shareToGroup();
                    break;

            }
        }
    }

    /**
     * One grid entry: a type code for share, a drawable id for the icon and the label shown under
     * it.
     */
    static class Platform {
        private int platformType;
        private int resId;
        private String platformName;

        public Platform(int platformType, int resId, String platformName) {
            this.platformType = platformType;
            this.resId = resId;
            this.platformName = platformName;
        }

        /**
         * @return the platformType
         */
        public int getPlatformType() {
            return platformType;
        }

        /**
         * @param platformType the platformType to set
         */
        public void setPlatformType(int platformType) {
            this.platformType = platformType;
        }

        /**
         * @return the resId
         */
        public int getResId() {
            return resId;
        }

        /**
         * @param resId the resId to set
         */
        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }
    }


}
