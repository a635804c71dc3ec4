/*
 * Scans QR codes from the camera preview. onResume opens the camera and onPause releases it, while
 * hasSurface tracks the preview surface; startPreview runs from whichever of onResume or
 * surfaceCreated finds the other ready. Every preview frame goes to onPreviewFrame, which decodes
 * it and skips the text it saw last. For a group code it joins the group as "dahe_" + uid, opens
 * the group chat and finishes.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.util.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：摄像头的预览帧交给 zxing 解码。群二维码（TwoDimeActivity 生成，"dahe_"+群id）扫到后，
 * uid 对应的用户加入该群并打开群聊；其他二维码提示后继续扫描
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** 打开的摄像头，onPause 时释放 */
	Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	private boolean hasSurface;
	/**
	 * Taken from the "uid" extra and used to build the account that joins the scanned group.
	 */
	private String uid;
	/** 上一次扫到的内容，同一个码只处理一次 */
	private String lastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		uid = getIntent().getStringExtra("uid");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// A camera that fails to open leaves camera null, so surfaceCreated will not start a
			// preview either.
			camera = null;
		}
		if (camera == null) {
			Utils.showToast(this, "无法打开摄像头");
			return;
		}
		// Read once per opening; onPreviewFrame uses it to interpret the frame bytes.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Removes the frame callback before release so no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 预览帧（NV21），前 width*height 字节是亮度 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Uses the whole frame as the scan area, unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;// 这一帧没有二维码，继续扫描
		}
		// Consecutive frames of the same code are handled once. A code that was turned away,
		// including one whose join failed, is not retried until a different code has been read.
		if (text.equals(lastText)) {
			return;
		}
		lastText = text;
		if (!text.startsWith("dahe_")) {
			Utils.showToast(this, "不是群组二维码");
			return;
		}
		// Example: "dahe_abc" gives group id "abc".
		String groupId = text.substring("dahe_".length());
		try {
			EMGroupManager.getInstance().acceptApplication("dahe_" + uid, groupId);
		} catch (EaseMobException e) {
			Utils.showToast(this, "加入群组失败：" + e.getMessage());
			return;
		}
		Intent intent = new Intent(this, GroupChattingActivity.class);
		intent.putExtra("groupid", groupId);
		intent.putExtra("groupname", EMGroupManager.getInstance().getGroup(groupId).getGroupName());
		startActivity(intent);
		finish();
	}
}
