/*
 * Acts as a "more" menu over a thread detail screen and hands the user's choice back to its caller
 * through setResult. Every exit goes through finishPage, which returns RESULT_OK with an int
 * "action" extra: 1 refresh, 2 change page, 3 follow, 4 cancel. Touches outside the menu body and
 * the back key also send 4.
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

public class ThreadDetailMoreActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout line;//主体部分
	private TextView btnRefresh;//刷新
	private TextView btnChangePage;//切页
	private TextView btnFollow;//关注
	private TextView btnCancel;//取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_detail_more);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	//初始化控件并都添加点击事件
	private void initView(){
		line = (LinearLayout) findViewById(R.id.more_line);
		btnRefresh = (TextView) findViewById(R.id.tv_refresh);
		btnChangePage = (TextView) findViewById(R.id.tv_change_page);
		btnFollow = (TextView) findViewById(R.id.tv_follow);
		btnCancel = (TextView) findViewById(R.id.tv_cancel);
		//主体部分的空点击事件，屏蔽点击主体部分时关闭界面
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		btnRefresh.setOnClickListener(this);
		btnChangePage.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	//拦截触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event action is not checked, so the first event of a gesture, ACTION_DOWN, already
		// closes the page.
		finishPage(4);//点击主体部分以外的空白 > 直接关闭
		return true;
	}
	//拦截返回键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the key here means the caller gets RESULT_OK with action 4 instead of whatever
		// the default back handling would return.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishPage(4);//更多 返回键 > 直接关闭
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	//点击事件
	@Override
	public void onClick(View v) {
		// Only the four buttons use this listener, so the result 0 is sent only if another view is
		// given it.
		int action = 0;//0代表无操作，直接返回

		//各个活动的预返回参数
		if(v == btnRefresh){
			action = 1;//刷新
		}else if(v == btnChangePage){
			action = 2;//切换页
		}else if(v == btnFollow){//关注楼主&取消楼主
			action = 3;
		}else if(v == btnCancel){//取消
			action = 4;
		}
		finishPage(action);
	}
	/**
	 * The caller reads the choice from the "action" extra of this result Intent.
	 */
	private void finishPage(int action){
		Intent intent = new Intent();
		intent.putExtra("action", action);
		setResult(RESULT_OK, intent);
		finish();
	}
}
