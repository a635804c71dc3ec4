/*
 * Shows the login info passed in the launching Intent and offers one button that revokes the
 * stored third-party OAuth authorization for the platform the user logged in with. The "logintype"
 * extra, read once in initView, picks both the button label and, on click, which of three
 * deleteOauth calls runs. "sina" and "qq" are matched exactly, and any other value, including a
 * missing extra, falls to the WEIXIN branch. Every call goes through one Umeng social service and
 * reports its outcome as a short toast from its callback.
 */
package com.galvedex.forum.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ThirdLoginInfoUpdateActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the activity itself so the anonymous callbacks can pass it to Toast.
     */
    private Context mContext;
    private UMSocialService mController;
    private TextView info;
    private Button logoutBtn;
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdlogininfoupdate);
        initView();
    }

    private void initView(){
        mContext = this;
        // The service obtained under this descriptor is kept in a field and reused by all three
        // logout methods.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        info = (TextView)findViewById(R.id.info);
        logoutBtn = (Button)findViewById(R.id.logout);
        info.setText(getIntent().getStringExtra("info"));

        // Kept in a field because onClick repeats the same three-way branch; the two branches must
        // stay in step, or the label would name one platform while another one is logged out.
        loginType = getIntent().getStringExtra("logintype");
        // The literal comes first so a null extra does not throw; null goes to the final else
        // branch and is treated like WeChat.
        if("sina".equals(loginType)){
            logoutBtn.setText("新浪微博退出登录");
        } else if("qq".equals(loginType)){
            logoutBtn.setText("QQ退出登录");
        } else {
            logoutBtn.setText("微信退出登录");
        }
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == logoutBtn){
            if("sina".equals(loginType)){
                sinaLogOut();
            } else if("qq".equals(loginType)){
                QQLogOut();
            } else {
                WXLogOut();
            }
        }
    }

    private void sinaLogOut(){
        // Only the SHARE_MEDIA constant differs between the three logout methods; the callbacks
        // are identical.
        mController.deleteOauth(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                // Only status 200 counts as success; any other code, including other 2xx values,
                // shows the failure toast.
                if (status == 200) {
                    Toast.makeText(mContext, "删除成功.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });
    }

    private void WXLogOut(){
        // Same flow as sinaLogOut, but for SHARE_MEDIA.WEIXIN.
        mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                if (status == 200) {
                    Toast.makeText(mContext, "删除成功.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });
    }

    private void QQLogOut(){
        // Same flow as sinaLogOut, but for SHARE_MEDIA.QQ.
        mController.deleteOauth(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                if (status == 200) {
                    Toast.makeText(mContext, "删除成功.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });
    }
}
