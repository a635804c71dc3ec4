/*
 * Splash screen that either forwards straight to a thread detail or shows a welcome image before
 * opening the main activity. With the "flag" extra set, it copies "title", "tid" and the "isHD"
 * flag into an intent for ThreadDetailWebViewActivity and finishes at once. Otherwise it starts an
 * ad request in the background and fades the welcome image in over two seconds. It reads saved ad
 * settings from the "ad" preferences when the fade starts and opens CDFanerActivity when it ends.
 * The ad request runs independently of the animation; if its image loads, it is saved under "ad".
 */
package com.galvedex.forum.dh_ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.ad.ADVariables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class WelcomeActivity extends BaseActivity {
	private long endtime;
	private long starttime;
	private String picUrl;
	private static final String TAG = "WelcomeActivity";
	private final static boolean DEBUG = true;
	private ADVariables ad = null;

	public final static int LOGIN_REQUEST_CODE = 101;
	public final static int REGISTER_REQUEST_CODE = 100;

	private String path = null;
	private long currentTime = System.currentTimeMillis();
	private int whatsNewReaded = 0;

	private final static boolean HAS_WHATS_NEW = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With "flag" set, no layout is shown: "title" and "tid" go to the detail, as an event when
		// "isHD" is true.
		if (getIntent().getBooleanExtra("flag", false)) {

			String title = getIntent().getStringExtra("title");
			String tid = getIntent().getStringExtra("tid");
			Intent intent = null;

			if (getIntent().getBooleanExtra("isHD", false)) {
				intent = new Intent(this, ThreadDetailWebViewActivity.class);
			} else {
				intent = new Intent(this, ThreadDetailWebViewActivity.class);
			}
			intent.putExtra("title", title);
			intent.putExtra("tid", tid);
			// The flag travels on under the lowercase key "ishd".
			intent.putExtra("ishd", getIntent().getBooleanExtra("isHD", false));
			startActivity(intent);
			// Finishing removes the splash from the back stack, so pressing back in the detail
			// does not return here.
			finish();
		} else {

			setContentView(R.layout.activity_welcome);

			processAd();

			XGPushConfig.enableDebug(this, DEBUG);
			MobclickAgent.updateOnlineConfig(this);

			// Missing storage only shows a toast; startup continues.
			if (!Utils.isStorageExists()) {
				Utils.showToast(getApplicationContext(),
						R.string.sd_card_is_not_exist);
			}

			ImageView iv = (ImageView) findViewById(R.id.welcome_image);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.welcome, iv);

			// Fades from half to full opacity over 2000 ms, and the end of the fade drives
			// navigation.
			AlphaAnimation aa = new AlphaAnimation(0.5f ,1.0f);
			aa.setDuration(2000);

			iv.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {


					SharedPreferences sp = getSharedPreferences("ad",
							MODE_PRIVATE);
					// Missing preference keys fall back to 0 for the dates and the counter, and to
					// null for the URL.
					endtime = sp.getLong("enddate", 0);
					starttime = sp.getLong("startdate", 0);
					picUrl = sp.getString("pic_url", null);
					whatsNewReaded = sp.getInt("whats_new_readed", 0);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Defaults to 1 when the package lookup fails.
					int currVersion = 1;
					try {
						currVersion = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();

					}

					Intent intent = new Intent(WelcomeActivity.this,
							CDFanerActivity.class);

					startActivity(intent);
					// Finishing keeps back from the main activity from returning to the splash.
					finish();

				}
			});
		}

	}

	private void processAd() {
		HttpRequest.getAD(getApplicationContext(),
				new HttpRequestCallBack<CDFanerVO>() {

					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						Log.v("adtest", "onsuccess");
						ad = (ADVariables) cdfaner.getVariables();
						// An empty image URL clears ad and skips the download.
						if (TextUtils.isEmpty(ad.getImgUrl())) {
							ad = null;
							return;
						}
						ImageLoader.getInstance().loadImage(ad.getImgUrl(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												Log.v("adtest", "bitmap fail "
														+ failReason);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap bitmap) {
												Log.v("adtest", "bitmap "
														+ bitmap.toString()
														+ " " + imageUri);

												// The bitmap is saved under the name "ad" and then
												// recycled, since it is not displayed here. On an
												// IOException, path is reset to null and the bitmap
												// is not recycled.
												try {
													path = "ad";
													ImageUtils
															.saveImage(
																	getApplicationContext(),
																	path,
																	bitmap);
													bitmap.recycle();
												} catch (IOException e) {
													path = null;
													e.printStackTrace();
												}
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
					}

					@Override
					public void onFailure(String errorMsg) {
						// A failed ad request is only logged; the splash continues regardless.
						Log.v("adtest", "fail");
					}
				});
	}
}
