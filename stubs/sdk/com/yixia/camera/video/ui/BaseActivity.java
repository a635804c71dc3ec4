// Stand-in for the video recorder SDK (VCamera): base of its screens, a plain Activity.
package com.yixia.camera.video.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
