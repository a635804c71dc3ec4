/*
 * A shake-to-win screen: the user shakes the phone, the server draws a reward, and the screen
 * shows the result and how many tries remain today. onCreate requests the daily settings, which
 * fill num and todayUseNum, and each onResume rebuilds the views, vibrator, sounds and shake
 * listener through findView. A shake that passes the setup, network and debounce checks runs
 * startShake, which vibrates, plays a sound and sends the draw request. Both requests come back
 * through RequestCallBack, whose type chooses between storing the settings (1) and showing the
 * draw result (2).
 */
package com.galvedex.forum.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.ShakeListener;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.tencent.mid.util.Util;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.HashMap;

public class ShakeActivity  extends Activity {

	Vibrator mVibrator;
	private SoundPool sndPool;

	ShakeListener mShakeListener = null;
	private Context mContext;

	/**
	 * -1 marks the settings as not yet loaded; shakes are refused with a toast until a settings
	 * response supplies a number.
	 */
	private int num = -1; // 可以摇的次数
	/**
	 * Counted up locally after each successful draw instead of being reloaded, so the remaining
	 * count is num minus this value.
	 */
	private int todayUseNum = 0;// 今天已经使用的次数

	private String yyb;
	private String hongbaotitle;
	private int hongbao; // 摇到的摇币数 请求摇摇返回的
	private String storeurl;

	private TextView yyy_result;
	private TextView yyy_rest_num; // 剩余次数的文字
	private TextView yyy_hongbao_title; // 摇到鸿保的标题
	private TextView yyy_storeurl; // 商城入口
	private TextView yyy_total;// 眼遇币总数

	private String hongbaoStr;
	private String noChance;
	private String noChanceStr;

	private LinearLayout yyy_default_line;
	private RelativeLayout yyy_result_line;

	private long lastShakeTime; // 防止连续摇动

	/**
	 * Maps key 0 to the shake sound and key 1 to the match sound; the background loader thread
	 * fills it.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);

		mContext = this;
		// Starting lastShakeTime at creation also drops shakes in the first 500 ms.
		lastShakeTime = System.currentTimeMillis();
		getYyySetting();
	}

	private void findView() {

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Alpha 0.5 makes the whole window half transparent over whatever lies behind it.
		lp.alpha = 0.5f;
		window.setAttributes(lp);

		yyy_result = (TextView) findViewById(R.id.yyy_result);
		yyy_rest_num = (TextView) findViewById(R.id.yyy_rest_num);
		yyy_hongbao_title = (TextView) findViewById(R.id.yyy_hongbao_title);
		yyy_storeurl = (TextView) findViewById(R.id.yyy_storeurl);
		yyy_total = (TextView) findViewById(R.id.yyy_total);

		yyy_default_line = (LinearLayout) findViewById(R.id.yyy_default_line);
		yyy_result_line = (RelativeLayout) findViewById(R.id.yyy_result_line);

		// Reacquired here because onPause clears the field.
		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		loadSound();

		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			@SuppressLint("NewApi")
			public void onShake() {
				if (num == -1) {

					Utils.showToast(mContext, "参数未初始化，请返回重试！");

				} else if (!Util.isNetworkAvailable(mContext)) {

					Utils.showToast(mContext, "网络连接失败,请检查网络！");
				}

				else {
					Log.v("test", "建个 " + (System.currentTimeMillis() - lastShakeTime) + "");
					// A shake event under 500 ms after the previous one is dropped, but lastShakeTime still
					// moves forward. Continuous shaking keeps being ignored until there is a 500
					// ms gap.
					if (System.currentTimeMillis() - lastShakeTime < 500) {
						Log.v("test", "不可摇");
						lastShakeTime = System.currentTimeMillis();
					} else {
						lastShakeTime = System.currentTimeMillis();
						startShake();

					}
				}
			}
		});
		yyy_storeurl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t = new Intent(mContext, GiftWebView.class);
				t.putExtra("title", "礼物商城");
				// storeurl is set only by a draw response, so the link carries the store address
				// from the latest shake result.
				t.putExtra("url", storeurl);
				startActivity(t);
			}
		});
	}

	private void startShake() {

		startVibrato();

		Yyy();
		// Plays the shake sound once (loop 0) at full volume on both channels and at 1.2 times
		// normal speed.
		sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
		// The pattern lasts 1600 ms (500 wait, 300 buzz, 500 pause, 300 buzz), so this cancel two
		// seconds later stops any vibration still running.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mVibrator != null) {
					mVibrator.cancel();
				}
			}
		}, 2000);

	}

	private void loadSound() {
		// At most two streams may play at once, on the system audio stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

		// The assets are decoded on a background thread, so findView returns without waiting for
		// them.
		new Thread() {
			@Override
			public void run() {

				try {

					soundPoolMap.put(0, sndPool
							.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap
							.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void startVibrato() {

		mVibrator.vibrate(new long[] { 500, 300, 500, 300 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复次数，-1为不重复，0为一直震动

		yyy_result.setText("");
		yyy_rest_num.setText("");

		yyy_default_line.setVisibility(View.VISIBLE);
		yyy_result_line.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause stops the listener, nulls the vibrator and releases the sounds. findView runs on
		// every resume, so it recreates them, and it also reloads the sounds and rebinds the views.
		findView();
	}

	private void getYyySetting() {
		HttpRequest.getYyySetting(mContext, "初始化数据...", new RequestCallBack(mContext, 1));
	}

	private void Yyy() {
		HttpRequest.Yyy(mContext, new RequestCallBack(mContext, 2));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
		if (sndPool != null) {
			sndPool.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}

	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		/**
		 * 1 for the settings response, 2 for a draw response.
		 */
		private int type;

		public RequestCallBack(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);

		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			Variables variable = cdfaner.getVariables();
			if (type == 1) {

				// Each value is parsed only when present and non-empty, so a missing field keeps
				// the earlier value, and num stays -1 if it is never set.
				if (variable != null && !"".equals(variable.getNum()) && variable.getNum() != null) {
					num = Integer.valueOf(variable.getNum());
				}

				if (variable != null && !"".equals(variable.getToday_use_num())
						&& variable.getToday_use_num() != null) {
					todayUseNum = Integer.valueOf(variable.getToday_use_num());
				}

			} else if (type == 2) {
				noChance = cdfaner.getMessage().getMessageval();
				noChanceStr = cdfaner.getMessage().getMessagestr();

				// "no_num" is the server's sign that no chances remain; any other value is treated
				// as a completed draw.
				if (!"no_num".equals(noChance)) {
					todayUseNum++;

					if (variable != null && !"".equals(variable.getHongbao())
							&& variable.getHongbao() != null) {
						hongbao = Integer.valueOf(variable.getHongbao());
					}
					if (variable != null && !"".equals(variable.getYyb()) && variable.getYyb() != null) {
						yyb = variable.getYyb();
						yyy_total.setText("眼遇币总数:" + yyb);
					}

					if (variable != null && !"".equals(variable.getHongbaotitle())
							&& variable.getHongbaotitle() != null) {
						hongbaotitle = variable.getHongbaotitle();
						yyy_hongbao_title.setText(hongbaotitle);
					}
					if (variable != null && !"".equals(variable.getStoreurl())
							&& variable.getStoreurl() != null) {
						storeurl = variable.getStoreurl();
					}

					if (variable != null && !"".equals(variable.getHongbaostr())
							&& variable.getHongbaostr() != null) {
						hongbaoStr = variable.getHongbaostr();
						yyy_result.setText(hongbaoStr);
					}
					Log.e("", "----hongbaotitle-----" + hongbaotitle);
					Log.e("", "----storeurl-----" + storeurl);

					// With num 3, the first draw makes todayUseNum 1 and shows 2 remaining; the
					// third draw makes the difference 0, and the used-up text replaces the count.
					if (num - todayUseNum != 0) {

						yyy_rest_num.setText("今天还可以再摇" + (num - todayUseNum) + "次");
					} else {

						yyy_rest_num.setText("今天机会用完了!");
						yyy_storeurl.setVisibility(View.GONE);
					}

				} else {
					yyy_rest_num.setText("今天的机会用完了,明天再来吧!");
					// With no chances left, the store link is hidden, as in the used-up case
					// above.
					yyy_storeurl.setVisibility(View.GONE);
				}
				// Both outcomes end with the result panel shown in place of the default one.
				yyy_default_line.setVisibility(View.GONE);
				yyy_result_line.setVisibility(View.VISIBLE);
			}
		}
	}

}
