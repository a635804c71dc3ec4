/*
 * Displays a QR code built from the "content" extra, under a title taken from the "name" extra.
 * create2dime prefixes the content with "dahe_" and passes it to BMapUtil.createQRCode with a size
 * argument of 200. The bitmap is stored in a field as well as returned, so onDestroy can recycle
 * it.
 */
package com.galvedex.forum.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.forum.R;
import com.galvedex.forum.util.BMapUtil;
import com.google.zxing.WriterException;

/**
 * 生成二维码界面
 */
public class TwoDimeActivity extends Activity {
	// 页面控件
	private View back;
	private TextView name;
	private ImageView image;
	private Bitmap bitmap;
	// 生成二维码所传递来的
	private String path;
	private String content;
	private String groupname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodime);

		path = getIntent().getStringExtra("path");
		content = getIntent().getStringExtra("content");
		groupname = getIntent().getStringExtra("name");
		initView();

	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		name.setText(groupname);
		back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image = (ImageView) findViewById(R.id.image);

		bitmap = create2dime(content);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 如果bitmap存在，并且没有被回收则回收
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			Log.e("", "---TwoDimeActivity  onDestroy Bitmap回收----");
			bitmap = null;
		}
		System.gc();// 强制回收
	}

	/**
	 * 创建2维码
	 */
	private Bitmap create2dime(String content) {
		// For null or empty content the method shows a toast and returns the field, which is still
		// null at this point, so initView leaves the ImageView empty.
		if (content != null && !content.equals("")) {
			try {
				bitmap = BMapUtil.createQRCode("dahe_" + content, 200);
			} catch (WriterException e) {
				Toast.makeText(this, "二维码生成失败，请重试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		else {
			Toast.makeText(this, "群组信息未获取到,请确保群组存在后重新进入生成", Toast.LENGTH_SHORT)
					.show();
		}
		return bitmap;
	}

}
