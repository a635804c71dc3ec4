// Stand-in for the QR-code scanner screen: the camera is a device, so this plain screen only lets the code run.
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.view.View;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;

/**
 * 扫描二维码（无摄像头的替代页面）
 */
public class MipcaActivityCapture extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
