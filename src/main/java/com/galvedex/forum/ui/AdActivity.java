/*
 * Splash screen that shows the image loaded from the "path" extra for "delay" seconds, counts down
 * in the text view, then opens CDFanerActivity and closes. Tapping the image opens
 * ADContentActivity with the "url" extra when there is one, otherwise the main screen; tapping the
 * text skips straight to the main screen. Both pending runnables are removed in onDestroy.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.dh_ui.CDFanerActivity;
import com.galvedex.forum.util.ImageUtils;

public class AdActivity extends BaseActivity {
    private String path;
    private String delay;
    private String url;
    /**
     * Replaced in onCreate in every case and decremented by countdown, so openMain's delay is
     * taken when it is posted, before the first tick.
     */
    private int showtime = 2000;
    private ImageView image;
    private TextView tv;
    private Handler mHandler = new Handler();

    Runnable openMain = new Runnable() {

        @Override
        public void run() {
            Intent i = new Intent(AdActivity.this,
                    CDFanerActivity.class);
            startActivity(i);
            finish();
        }
    };

    /**
     * Ticks once a second. E.g. delay "3" gives 3000 ms, so it shows 3s, 2s and 1s, then openMain fires
     * at 3000 ms. It keeps rescheduling itself until removed.
     */
    Runnable countdown = new Runnable() {

        @Override
        public void run() {
            // Integer division drops the remainder, e.g. 2500 ms shows "2s".
            tv.setText("跳过 " + showtime / 1000 + "s");
            showtime = showtime - 1000;
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("adtest", "create");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        image = (ImageView) findViewById(R.id.image);
        tv = (TextView) findViewById(R.id.text);
        path = getIntent().getStringExtra("path");

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(AdActivity.this,
                            ADContentActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AdActivity.this,
                            CDFanerActivity.class);
                    startActivity(i);
                }
                // Finishing means back does not return here; onDestroy then removes the pending
                // openMain so the main screen is not opened a second time.
                finish();
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdActivity.this, CDFanerActivity.class);
                startActivity(i);
                finish();
            }
        });
        delay = getIntent().getStringExtra("delay");
        url = getIntent().getStringExtra("url");
        try {
            // A null, empty or non-numeric delay falls to 3000 ms; "5" gives 5000, and "0" gives
            // 0, so openMain runs at once.
            showtime = Integer.parseInt(delay);
            showtime = showtime * 1000;
        } catch (Exception e) {
            showtime = 3000;
        }

        Log.v("adtest", showtime + " showtime");

        Bitmap bitmap = ImageUtils.getBitmap(getApplicationContext(), path);

        image.setImageBitmap(bitmap);
        mHandler.postDelayed(openMain, showtime);
        mHandler.post(countdown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countdown reschedules itself endlessly, so removing it here is what stops it; removing
        // openMain keeps it from starting the main screen after the activity is gone.
        mHandler.removeCallbacks(openMain);
        mHandler.removeCallbacks(countdown);
        mHandler = null;
    }

}
