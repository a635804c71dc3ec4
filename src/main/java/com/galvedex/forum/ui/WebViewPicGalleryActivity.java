/*
 * Shows the image at the "imgUrl" extra full screen, closes on tap, and offers saving once the
 * image has loaded. The static showImage() holds the loading logic and is reused by
 * PicGalleryActivity for each page.
 */
package com.galvedex.forum.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.util.UIHelper;
import com.galvedex.forum.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 帖子网页中点击的图片（imgUrl）全屏显示，可保存。点击图片关闭。
 */
public class WebViewPicGalleryActivity extends BaseActivity {
	private ImageView image;
	private ProgressBar loading;
	private ImageButton btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_view);
		image = (ImageView) findViewById(R.id.image);
		loading = (ProgressBar) findViewById(R.id.img_loading);
		btnSave = (ImageButton) findViewById(R.id.btn_save_img);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showImage(this, getIntent().getStringExtra("imgUrl"), image, loading, btnSave);
	}

	/** 显示网络图片，加载完成后保存按钮可用 */
	static void showImage(final BaseActivity activity, String url, ImageView image, final ProgressBar loading,
			final ImageButton btnSave) {
		// The save button is hidden before loading starts, so it can only appear once a bitmap
		// exists.
		btnSave.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The spinner stays visible while Universal Image Loader fetches the image.
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure the spinner goes away and a toast appears, while the save button
				// stays hidden.
				loading.setVisibility(View.GONE);
				Utils.showToast(activity, "图片加载失败");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
				btnSave.setVisibility(View.VISIBLE);
				// The listener keeps the loaded bitmap and passes it to UIHelper.saveImage on tap.
				btnSave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.saveImage(activity, loadedImage);
					}
				});
			}
		});
	}
}
