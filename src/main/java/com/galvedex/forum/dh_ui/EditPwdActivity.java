/*
 * Lets the user change their password. initView must run after setContentView, because it looks up
 * the three password fields and two buttons from the inflated layout. Confirming checks the fields
 * locally, then calls HttpRequest.editPwd with a callback. A result of "-1" shows the server's
 * message and keeps the screen open. Any other result shows a success toast, sets the CacheHelper
 * edit-password flag and closes the screen. Back hides the soft keyboard, then closes.
 */
package com.galvedex.forum.dh_ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;

/**
 * <Pre>
 * 更换密码
 * </Pre>
 */
public class EditPwdActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 通用参数
	 */
	private Context mContext;
	// 原密码
	private EditText originalPwd;
	
	// 新密码
	private EditText newPwd;
	
	// 再次新密码
	private EditText reNewPwd;
	
	//确认按钮
	private Button btnSure;
	private ImageButton btnBack;
	
	/** 进度条对话框 */
	private ProgressDialog pd = null;
	// 表单对象
	private DataForm dataForm = null;
	/**
	 * Fetched once in initView and used only by hideKeyboard to close the soft keyboard.
	 */
	private InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpwd);
		// Must follow setContentView, or every findViewById inside initView would return null.
		initView();
	}
	
	/**
	 * <Pre>
	 * 初始化界面数据
	 * </Pre>
	 */
	public void initView() {
		mContext = this;
		originalPwd = (EditText)findViewById(R.id.originalpwd);
		newPwd = (EditText)findViewById(R.id.newpwd);
		reNewPwd = (EditText)findViewById(R.id.renewpwd);
		btnSure = (Button)findViewById(R.id.btn_sure);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btnSure.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		// Compares view references rather than ids, so only the two buttons registered in initView
		// can reach a branch.
		if (v == btnSure){
			//提交
			editPwd();
		}else if(v == btnBack){
			// Runs while the window still exists, because hiding needs the focused view's window
			// token.
			hideKeyboard();
			finish();
		}
	}
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// With no focused view there is no window token to pass, so nothing is hidden.
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private synchronized void editPwd(){
		//当三个都有内容的时候，才进行提交
		if(!originalPwd.getText().toString().equals("") && !newPwd.getText().toString().equals("")
				&& !reNewPwd.getText().toString().equals("")){
			
			// Only the new password's length is checked. For example "abc12" (5 characters) is
			// rejected and "abc123" passes. The following equality test makes the same limit hold
			// for the retyped copy.
			if(newPwd.getText().toString().length() < 6){
				Utils.showToast(mContext,"密码长度不能小于6位");
			}else if(!newPwd.getText().toString().equals(reNewPwd.getText().toString())){
				Utils.showToast(mContext,"两次密码输入不一致");
			}
			else{
				if(pd == null){
					pd = new ProgressDialog(this);
				}
				// Sends the retyped password, which at this point equals the new one.
				HttpRequest.editPwd(mContext, "请稍后...", originalPwd.getText().toString(),reNewPwd.getText().toString(), 
						new AbstractHttpRequestCallBack<CDFanerVO>(mContext){
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// A "-1" result reports the server's message and returns before finish(),
						// so the user can correct the input and submit again.
						if (cdfaner.getVariables().getResult().equals("-1")) {
							Utils.showToast(EditPwdActivity.this, cdfaner.getVariables().getMessage());
							return;
						}
						//修改成功！
						Utils.showToast(EditPwdActivity.this, "修改成功");
						// 通知刷新
						CacheHelper.init(mContext);
						// CacheHelper.init is called first so that getInstance has an instance to
						// return.
						CacheHelper.getInstance().setEditPwd(true);
						finish();

					}		
					
				});
			}
	
		}else{
			Utils.showToast(mContext,"请将信息填写完整");
		}
	}
	/**
	 * 隐藏进度条对话框
	 */
	private void hidePd() {
		// Clearing pd after dismissing means editPwd will lazily build a fresh dialog next time,
		// and a second call to this method does nothing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
	
	/**
	 * <Pre>
	 * 内部表单数据类
	 * </Pre>
	 */
	private class DataForm{
		/**
		 * 返回结果
		 */
		String result;
		
		/**
		 * 提示信息
		 */
		String message;
	}
	
}
