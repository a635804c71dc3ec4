/*
 * Plays a one-off coin shower and then closes: dropCoins adds COIN_NUM coin views at random x
 * positions, each with its own downward animation, and only the last coin's animation end calls
 * finish. A tap anywhere on the coin layout closes the activity earlier.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.Utils;

import java.util.Random;

/**
 * 掉金币：推送的专题帖打开时，眼遇币从屏幕上方落下，落完或点击后关闭。
 */
public class DropCoinActivity extends BaseActivity {
	private static final int COIN_NUM = 15;
	private static final int MAX_DURATION = 2500;
	private FrameLayout coinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drop_coin);
		coinLayout = (FrameLayout) findViewById(R.id.coin_layout);
		coinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dropCoins();
	}

	private void dropCoins() {
		int[] wh = Utils.getWH(this);
		int size = DesityUtils.dip2px(this, 32);
		Random random = new Random();
		for (int i = 0; i < COIN_NUM; i++) {
			ImageView coin = new ImageView(this);
			coin.setImageResource(R.drawable.icon_dashang);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
			// Keeps the coin fully on screen: for a 1080 px width and a 96 px coin the margin is 0
			// to 983. The max with 1 stops nextInt from throwing when the coin is wider than the
			// screen.
			lp.leftMargin = random.nextInt(Math.max(1, wh[0] - size));
			coinLayout.addView(coin, lp);
			// Gives each coin between MAX_DURATION/2 and just under MAX_DURATION, here 1250 to
			// 2499 ms, so the coins land at different times.
			int duration = MAX_DURATION / 2 + random.nextInt(MAX_DURATION / 2);
			TranslateAnimation fall = new TranslateAnimation(0, 0, -size, wh[1]);
			fall.setDuration(duration);
			// Keeps each coin at the bottom after it lands instead of snapping back to the top.
			fall.setFillAfter(true);
			coin.startAnimation(fall);
			if (i == COIN_NUM - 1) {
				// 最后一枚落完才关闭，它的时长取最大值
				fall.setDuration(MAX_DURATION);
				fall.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						finish();
					}
				});
			}
		}
	}
}
