/*
 * A dialog-style screen where the user picks camera, gallery or cancel, and the choice goes back
 * to the caller in the "action" extra of its result. Every exit goes through finishPage: a button,
 * a tap outside the panel, or the back key. So the caller always gets RESULT_OK and must read
 * "action" (0, 1 or 2) to tell the choices apart.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 类描述 弹窗(外部窗口)
 */
public class SelectImageTypeActivity extends BaseActivity implements View.OnClickListener
{
	////////////// field ////////////////
	/*----------- Control ------------*/
	private LinearLayout line;
	private TextView btnCamera;
	private TextView btnGallery;
	private TextView btnCancel;
	
	////////////// system function ////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image_type);
		
		/*--------- initPage -------------*/
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();	
	}
	
	////////////// initView ////////////////
	private void initView()
	{
		line = (LinearLayout) findViewById(R.id.more_line);
		btnCamera = (TextView)findViewById(R.id.tv_camera);
		btnGallery = (TextView)findViewById(R.id.tv_gallery);
		btnCancel = (TextView)findViewById(R.id.tv_cancel);
		/*----------- setEvent ------------*/
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		btnCamera.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		
	}
	
	////////////// event ////////////////
	/*屏幕触屏*/
	@Override
	public boolean onTouchEvent(MotionEvent event){
	
		// Only touches that no view consumed arrive here, that is, taps outside the panel, and
		// they count as cancel.
		finishPage(0);
		return true;
	}
	
	/*处理back事件*/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			finishPage(0);
			// Returning true skips the default back handling, so the caller gets action 0 instead
			// of a cancelled result with no data.
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
 
	/*返回数据*/
	@Override
	public void onClick(View view) 
	{
		int action;

		if (view == btnCamera)
		{
			MobclickAgent.onEvent(this,"ShowCamera");
			action = 1;
		}
		else if (view == btnGallery)
		{
			MobclickAgent.onEvent(this,"ShowAlbum");
			action=2;
		}
		else if (view == btnCancel)
		{
			action=0;
		}
		else
		{
			// Any view other than the three buttons also maps to 0, the same as cancel.
			action=0;
		}
		
		finishPage(action);
	}
	
	/*action: 0 取消, 1 拍照, 2 相册*/
	private void finishPage(int action)
	{
		Intent data=new Intent();
		data.putExtra("action", action);
		setResult(RESULT_OK, data);
		finish();
	}
}
