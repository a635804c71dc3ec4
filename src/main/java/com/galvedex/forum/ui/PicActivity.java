package com.galvedex.forum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.vo.ContentItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看一张图片：remote 为 true 时 item 的 url 是网络地址，否则是本地图片路径。点击关闭。
 */
public class PicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		ContentItem item = (ContentItem) getIntent().getSerializableExtra("item");
		boolean remote = getIntent().getBooleanExtra("remote", false);
		ImageView image = (ImageView) findViewById(R.id.image);
		// With no item the view stays blank but still closes on tap.
		if (item != null) {
			// 本地图片优先显示原图
			String path = remote ? item.getUrl()
					: "file://" + (item.getOrigin() != null ? item.getOrigin() : item.getUrl());
			ImageLoader.getInstance().displayImage(path, image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
