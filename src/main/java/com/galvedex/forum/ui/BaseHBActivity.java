/*
 * Base activity that shows a reward dialog while it is in the foreground. onResume registers
 * hongbaoReceiver with LocalBroadcastManager for "hongbao" and onPause unregisters it, so only the
 * resumed activity reacts. The receiver reads the message, title, coin total and store URL from
 * the broadcast and passes them to createHBDialog, which inflates the dialog layout, fills the
 * texts and links the store text to GiftWebView.
 */
package com.galvedex.forum.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.util.DesityUtils;

/**
 * 包含弹出红包的Activity
 * 
 * @category 弹出红包对话框
 * 
 */
public class BaseHBActivity extends BaseActivity {

	/**
	 * Kept from onCreate; the receiver uses it rather than the context onReceive is given, so the
	 * dialog is tied to this activity.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * 红包广播接收: 接收红包信息、红包标题、眼遇币总数、商城URL
	 */
	BroadcastReceiver hongbaoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {

			Log.v("test", "get receiver");

			// NewVideoThreadService puts the reward text under "count", so this is the message
			// shown in the tip line.
			String msg = data.getStringExtra("count");

			String hongbaotitle = data.getStringExtra("hongbaotitle");

			String yyb = data.getStringExtra("yyb");

			String storeurl = data.getStringExtra("storeUrl");
			createHBDialog(BaseHBActivity.this.context, msg, hongbaotitle, yyb,
					storeurl);

		}
	};

	/**
	 * 注册红包广播
	 */
	private void registerHB() {
		Log.v("test", "register");
		IntentFilter filter = new IntentFilter();
		// Matches NewVideoThreadService.HONGBAO_ACTION; the service sends it only through
		// LocalBroadcastManager, so a receiver registered with the global context would not get
		// it.
		filter.addAction("hongbao");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				hongbaoReceiver, filter);
	}

	/**
	 * 获取红包动态对话框
	 * 
	 * @param context
	 * @param msg
	 */
	public void createHBDialog(final Context context, String msg,
			String hongbaotitle, String yyb, final String storeUrl) {

		Log.v("test", "create");

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.hb_dialog, null);

		// The dialog's content is the view with id dialog_view; inflated without a parent, it gets
		// its size explicitly below: 300 by 400 dp converted by DesityUtils.dip2px.
		RelativeLayout layout = (RelativeLayout) dialogView
				.findViewById(R.id.dialog_view);

		ImageView view = (ImageView) dialogView.findViewById(R.id.img);

		TextView tipTV = (TextView) dialogView.findViewById(R.id.tipTextView);

		TextView yyy_hongbao_title = (TextView) dialogView
				.findViewById(R.id.yyy_hongbao_title);

		TextView yyy_storeurl = (TextView) dialogView
				.findViewById(R.id.yyy_storeurl);

		TextView yyy_total = (TextView) dialogView.findViewById(R.id.yyy_total);

		tipTV.setText(msg);

		yyy_hongbao_title.setText(hongbaotitle);
		
		yyy_total.setText("眼遇币总数:" + yyb);

		Dialog hbDialog = new Dialog(context, R.style.hd_dialog);
		hbDialog.setCancelable(false);
		hbDialog.setCanceledOnTouchOutside(true);

		hbDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				DesityUtils.dip2px(context, 300), DesityUtils.dip2px(context,
						400)));

		yyy_storeurl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t = new Intent(context, GiftWebView.class);
				Log.e("", "----url---" + storeUrl);
				t.putExtra("title", "礼物商城");
				t.putExtra("url", storeUrl);
				context.startActivity(t);
			}
		});

		// Showing a dialog can throw if the activity's window is already gone; the exception is
		// logged instead of ending the app.
		try {
			Log.v("test", "create show");
			hbDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onResume(){
        super.onResume();
		Log.v("test", "resume");
        // Paired with the unregister in onPause, so the receiver is registered once per resume.
        registerHB();
    }

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("test", "pause unregister");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				hongbaoReceiver);
	}

}
