/*
 * Shows the image at the "url" intent extra through ImageLoader with the application's shared
 * display options, and closes when the image is tapped.
 */
package com.galvedex.forum.dh_ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大头像，点击关闭
 */
public class ProfilePicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_pic);
		ImageView image = (ImageView) findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image,
				CDFanerApplication.getImageOptions());
		// The image is the only tap target here.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
