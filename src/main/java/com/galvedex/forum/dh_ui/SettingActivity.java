/*
 * Hosts a single settings fragment and passes results from screens it opened back to its own
 * caller. onCreate reuses or adds the fragment, and onActivityResult copies a "flag" string or a
 * "theme" object from the returned intent into this activity's launching intent, sets RESULT_OK
 * and finishes. A static reference to the most recently created instance is kept so other code can
 * reach it through getInstance.
 */
package com.galvedex.forum.dh_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_fragment.SettingFragment;
import com.galvedex.forum.ui.BaseFragmentActivity;
import com.galvedex.forum.vo.my.Userinfo;
import com.galvedex.forum.vo.theme.ThemeModel;

public class SettingActivity extends BaseFragmentActivity {
    /**
     * Assigned in every onCreate and never cleared here, so it stays null before the first
     * creation and keeps pointing at this activity after it finishes.
     */
    private static SettingActivity instance;
    private FragmentManager fragmentManager;
    private SettingFragment settingFragment;
    private Userinfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_setting);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // A fragment restored with the saved state is reused; otherwise one is added, tagged
        // "setting_fragment".
        settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("setting_fragment");
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            ft.add(R.id.main_fragment, settingFragment, "setting_fragment");
        }
        ft.show(settingFragment);
        // The commit goes through even if state was already saved, so the fragment may not come
        // back on restore, but no exception is thrown.
        ft.commitAllowingStateLoss();
    }

    /**
     * The two request-code checks are independent and neither looks at resultCode. flag stays ""
     * when there are no extras, but it may become null if the extras lack that key.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String flag = "";
        if(data!=null && data.getExtras()!=null){
            flag = data.getExtras().getString("flag");
        }
        if (requestCode == 8990) {// 切换登录
            Intent it = getIntent();
            it.putExtra("flag",flag);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
        if (requestCode == 8992
                && data != null) {// 切换主题
            // If the extra is absent, theme is null and is forwarded as null.
            ThemeModel theme = (ThemeModel) data
                    .getSerializableExtra("theme");
            Intent it = getIntent();
            it.putExtra("theme", theme);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
        // This still runs after finish(), so fragments also receive the result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    public static SettingActivity getInstance() {
        return instance;
    }

}
