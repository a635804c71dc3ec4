/*
 * Shows the signed-in member's profile page, with name, avatar, follow counts, points and VIP
 * badge, and links to posts, favourites, drafts, settings and the two follow lists. Each onResume
 * reads the login info held by the application object, fills in the name and avatar, and sends a
 * home request. The request's callback fills the counters, sets loadOver, and writes the new
 * userinfo, form hash, hash and member uid back into that shared login info. Pull-to-refresh sends
 * the same request again. Links that need an account send guests to LoginActivity, and the avatar
 * and follow rows also wait for loadOver.
 */
package com.galvedex.forum.dh_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.PersonalFavActivity;
import com.galvedex.forum.dh_ui.PersonalPost;
import com.galvedex.forum.dh_ui.ProfilePicActivity;
import com.galvedex.forum.dh_ui.SettingActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.DraftsActivity;
import com.galvedex.forum.ui.LoginActivity;
import com.galvedex.forum.ui.PersonalFollowActivity;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.my.Userinfo;
import com.galvedex.forum.widget.swipyrefresh.SwipyRefreshLayout;
import com.galvedex.forum.widget.swipyrefresh.SwipyRefreshLayoutDirection;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的fragment
 */
public class ProfileFragment extends Fragment {

    /**
     * Tags the requests that start the follow-list screens; onActivityResult reacts only to
     * results carrying this code.
     */
    public static final int REQUESTCODE_UPDATEINFO = 8989; // 请求码

    /**
     * Holds the last parsed home response; onSuccess copies its form hash, hash and member uid
     * into the login info.
     */
    private CDFanerVO<MyVariables> myInfo;
    /**
     * Kept across view recreation, so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View view;
    private ImageView avatar;
    private ImageView btn_login;

    private TextView tv_i_like; // 我喜欢
    private TextView tv_like_me; // 喜欢我
    private TextView tv_yanyubi_count; // 烟语币

    private TextView txt_mypost;
    private TextView txt_mycollect; // 我的收藏
    private TextView txt_setting; // 设置
    private TextView txt_draft; // 草稿箱
    private ImageView vip;
    private RelativeLayout i_like_line;
    private RelativeLayout like_me_line;
    private SwipyRefreshLayout swipyRefreshLayout;
    private TextView username;

    /**
     * Set by onSuccess, by the settings click (from the login info) or by a follow-list result,
     * and sent as an extra to the follow and settings screens.
     */
    private Userinfo userinfo;

    /**
     * Copied from the login info on each logged-in onResume and used for the avatar address, the
     * home request and extras; null until then.
     */
    private String uid;
    private LinearLayout ll_userinfo_data; //包含用户签名的一些信息的父容器

    /**
     * True only after the last profile request succeeded with the user info. The avatar and
     * follow rows read userinfo and uid, so they stay blocked until this is set.
     */
    private boolean loadOver = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the layout and binds listeners. Later calls reuse the view but
        // first detach it from its old parent, because a View can have only one parent and adding
        // an attached view throws IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_profile, null);
            initView(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Looks up every widget and attaches the listeners. The listeners read uid, userinfo and
     * loadOver when clicked, not when attached, so they see values set later by onResume and the
     * callback.
     */
    public void initView(View view) {
        txt_mypost = (TextView) view.findViewById(R.id.txt_mypost);
        txt_mycollect = (TextView) view.findViewById(R.id.txt_mycollect);
        txt_draft = (TextView) view.findViewById(R.id.txt_draft);
        txt_setting = (TextView) view.findViewById(R.id.txt_setting);
        vip = (ImageView) view.findViewById(R.id.vip);
        tv_i_like = (TextView) view.findViewById(R.id.tv_i_like);
        tv_like_me = (TextView) view.findViewById(R.id.tv_like_me);
        tv_yanyubi_count = (TextView) view.findViewById(R.id.tv_yanyubi_count);
        i_like_line = (RelativeLayout) view.findViewById(R.id.i_like_line);
        like_me_line = (RelativeLayout) view.findViewById(R.id.like_me_line);
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshLayout);
        // Only a pull from the top triggers a refresh.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipyRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        username = (TextView) view.findViewById(R.id.username);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        btn_login = (ImageView) view.findViewById(R.id.btn_login);
        ll_userinfo_data = (LinearLayout) view.findViewById(R.id.ll_userinfo_data);

        //设置SwipyRefreshLayout监听器
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Guests get the spinner stopped at once, since no request follows. A signed-in
                // pull with a known uid sends the request, and its callback stops the spinner.
                if (CDFanerApplication.isLogin()) {
                    if (direction == SwipyRefreshLayoutDirection.TOP && !TextUtils.isEmpty(uid)) {
                        updateUserInfo(uid);
                    }
                } else {
                    swipyRefreshLayout.setRefreshing(false);
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked until a request has returned user info, because the uid in the address
                // must match loaded data.
                if (!loadOver) {
                    Utils.showToast(getActivity(), "请等待数据加载完成");
                } else {
                    Intent intent = new Intent(getActivity(), ProfilePicActivity.class);
                    // Same large-avatar address that onResume and onSuccess load, built from the
                    // current uid.
                    final String url = "http://forum.example//uc_server/avatar.php?uid=" + uid + "&size=big";
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        like_me_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow rows need userinfo for their extras, so they are blocked until
                // loadOver is true.
                if (!loadOver) {
                    Utils.showToast(getActivity(), "请等待数据加载完成");
                } else {
                    Intent intent = new Intent(getActivity(), PersonalFollowActivity.class);
                    intent.putExtra("title", "喜欢我");
                    intent.putExtra("is_following", false);
                    intent.putExtra("isMe", true);
                    intent.putExtra("uid", userinfo.getUid());
                    intent.putExtra("userinfo", userinfo);
                    // Started through the host activity, so the result goes to the activity with
                    // REQUESTCODE_UPDATEINFO. The other follow row differs only in its title and
                    // is_following being true.
                    getActivity().startActivityForResult(intent, REQUESTCODE_UPDATEINFO);
                }
            }
        });

        i_like_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadOver) {
                    Utils.showToast(getActivity(), "请等待数据加载完成");
                } else {
                    Intent intent = new Intent(getActivity(), PersonalFollowActivity.class);
                    intent.putExtra("title", "我喜欢");
                    intent.putExtra("is_following", true);
                    intent.putExtra("isMe", true);
                    intent.putExtra("uid", userinfo.getUid());
                    intent.putExtra("userinfo", userinfo);
                    getActivity().startActivityForResult(intent, REQUESTCODE_UPDATEINFO);
                }
            }
        });

        txt_mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts, favourites, drafts and settings check the login state at click time and
                // open LoginActivity for guests.
                if (CDFanerApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonalPost.class);
                    intent.putExtra("title", "我的发帖");
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        txt_mycollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CDFanerApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonalFavActivity.class);
                    intent.putExtra("title", "我的收藏");
                    intent.putExtra("is_following", false);
                    intent.putExtra("isMe", true);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        txt_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CDFanerApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), DraftsActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // This button is visible only while logged out, as onResume sets.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        txt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CDFanerApplication.isLogin()) {
                    // Reloads userinfo from the application's login info, not from the last
                    // response, and overwrites the field, so later follow-row clicks also pass
                    // this object.
                    userinfo = ((CDFanerApplication) (getActivity().getApplication())).getLoginInfo().getVariables().getUserinfo();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("userinfo", userinfo);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the profile is fetched again each time it
        // becomes visible.
        if (CDFanerApplication.isLogin()) {
            final CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) (getActivity().getApplicationContext())).getLoginInfo();
            // Logged in shows the data area and hides the login button; logged out does the
            // opposite.
            ll_userinfo_data.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            uid = loginInfo.getVariables().getMemberUid();
            username.setText(loginInfo.getVariables().getMemberUsername());
            // 如果登陆了，加载个人信息
            final String url = "http://forum.example//uc_server/avatar.php?uid=" + uid + "&size=big";
            // Shows the avatar from the uid at once, before the request returns; onSuccess loads
            // it again.
            ImageLoader.getInstance().displayImage(url, avatar);
            updateUserInfo(uid);
        } else {
            //没有登陆的情况下
            ll_userinfo_data.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新用户信息
     *
     * @param myUid 用户的uid
     */
    private void updateUserInfo(String myUid) {
        // Each call sends a new request with its own callback, which writes into this fragment's
        // fields and the shared login info.
        HttpRequest.getHome(getActivity(), 1, "", myUid, new RequestCallBack(getActivity()));
    }

    /**
     * 获取信息,处理数据回调
     */
    private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO<MyVariables>> {

        public RequestCallBack(Context c) {
            super(c);
        }

        @Override
        public void onFailure(String errorMsg) {
            // Clears loadOver so the gated rows block again even after an earlier success, and
            // stops the spinner started by a pull.
            super.onFailure(errorMsg);
            loadOver = false;
            swipyRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(CDFanerVO cdfaner) {
            // The spinner is stopped before the response is used, so a malformed response cannot
            // leave it running. The gated rows open only when the reply carries the user info.
            swipyRefreshLayout.setRefreshing(false);
            // Unchecked cast of the raw response; the home request is expected to carry
            // MyVariables.
            myInfo = (CDFanerVO<MyVariables>) cdfaner;
            userinfo = myInfo.getVariables().getUserinfo();
            loadOver = userinfo != null;
            if (userinfo != null) {
                tv_i_like.setText("我喜欢 " + userinfo.getFollowing());
                tv_like_me.setText("喜欢我 " + userinfo.getFollower());
                tv_yanyubi_count.setText("积分 " + userinfo.getCoincount()); // 更新烟语币
                username.setText(userinfo.getUsername());
                // Switching on a null enum throws NullPointerException, so a missing VIP type is
                // mapped to NOVIP first.
                MyVariables.VIPTYPE type = userinfo.getVip();
                vip.setVisibility(View.GONE);
                if (null == type) {
                    type = MyVariables.VIPTYPE.NOVIP;

                }
                // OFFICIAL, COMPANY and PERSONAL show the badge with the drawable from
                // getDrawableId. Any other type, NOVIP included, ends INVISIBLE, which keeps its
                // space, unlike the GONE set just before.
                switch (type) {
                    default:
                        vip.setVisibility(View.INVISIBLE);
                        break;
                    case OFFICIAL:
                    case COMPANY:
                    case PERSONAL:
                        vip.setVisibility(View.VISIBLE);
                        vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
                        break;
                }
            }
            // Reloads the avatar after every reply, even one without userinfo.
            final String url = "http://forum.example//uc_server/avatar.php?uid=" + uid + "&size=big";
            ImageLoader.getInstance().displayImage(url, avatar);

            // 更新LoginInfo userinfo数据
            if (userinfo != null) {
                ((CDFanerApplication) (getActivity().getApplication())).getLoginInfo().getVariables().setUserinfo(userinfo);
            }
            ((CDFanerApplication) (getActivity().getApplication())).getLoginInfo().getVariables().setFormhash(myInfo.getVariables().getFormhash()); // 更新FormHash
            ((CDFanerApplication) (getActivity().getApplication())).getLoginInfo().getVariables().setHash(myInfo.getVariables().getHash()); // 更新Hash
            // 更新全局变量loginInfo
            CDFanerVO<LoginVariables> logininfo = ((CDFanerApplication) (getActivity().getApplication())).getLoginInfo();
            // Takes the member uid from the response, then hands the same login object back
            // through setLoginInfo.
            logininfo.getVariables().setMemberUid(myInfo.getVariables().getMemberUid());
            ((CDFanerApplication) (getActivity().getApplication())).setLoginInfo(logininfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with REQUESTCODE_UPDATEINFO is handled. The returned Userinfo replaces
        // the field and refreshes both follow counters, and a missing extra leaves the display
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_UPDATEINFO:
                    Userinfo user = (Userinfo) data.getSerializableExtra("userinfo");
                    if (null != user) {
                        userinfo = user;
                        tv_i_like.setText("我喜欢 " + userinfo.getFollowing());
                        tv_like_me.setText("喜欢我 " + userinfo.getFollower());
                    }
                    break;
            }
        }
    }
}
