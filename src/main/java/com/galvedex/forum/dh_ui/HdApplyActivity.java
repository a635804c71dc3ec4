/*
 * Shows a sign-up form for an event. The event is described by intent extras and, optionally, a
 * serialized ThreadActivity. onCreate starts an async request that stores formhash, reads the
 * extras, binds the views and pre-fills name, phone and gender from the application's login info.
 * Submit validates the form, then calls HttpRequest.huodongApply with formhash and the gender
 * code. The reply's messageval decides the outcome. "activity_completion" sets the CacheHelper
 * join flag and closes the screen. "smstong_consfids_notice" offers to open BindMobileActivity for
 * a result. The list button forwards the same ThreadActivity to HdApplyListActivity.
 */
package com.galvedex.forum.dh_ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.threaddetail.ThreadActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * <Pre>
 * 大河活动报名
 * </Pre>
 */
public class HdApplyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult when BindMobileActivity is opened from the
	 * sign-up reply.
	 */
	public static final int REQUESTCODE_BINDMOBILE = 9000;
	/**
	 * Written by fetchFormhash's callback and sent with the application; it keeps its previous
	 * value if that request fails.
	 */
	String formhash;
	String title;// 活动标题
	/**
	 * Read from the intent and passed unchanged to huodongApply.
	 */
	String tid, fid, pid;
	/**
	 * May be null when the extra is absent. The apply-count text is then skipped, and the list
	 * screen receives null.
	 */
	ThreadActivity hdActivity;// 详情界面传来的

	EditText etName, etTel, etMsg;
	TextView etGender, tvTitle, tvApplyNum;
	String applyNum;// 当前时间报名人数
	/**
	 * The dialog index plus one becomes the gender code, so the array order must be male then
	 * female to match codes 1 and 2.
	 */
	String[] genderArr;

	Context mContext;
	ImageButton btnBack;
	TextView btnPost;
	TextView btnLook;

	private ScrollView scroll;
	private View get;

	/**
	 * The value 3 blocks submission in doApply until a gender is set from the login info or chosen
	 * in the dialog.
	 */
	int gender = 3;// 性别 1:男; 2:女;3:未选择
	boolean isJoin = false;
	/**
	 * 200 dp converted to pixels for the current screen density.
	 */
	private int height = 0;
	private boolean focus = false;

	private void fetchFormhash() {
		AsyncHttpClient client = HttpAPI.getAsyncHttpClient(this);
		String url = "http://forum.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_sampleuser&mobiletype=1";
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("sampleuser", "response=" + response.toString());

				try {
					// If the key is missing, getString throws, the exception is dropped and
					// formhash keeps its old value.
					formhash = response.getString("formhash");
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hd_apply);

		// The request is started before the views are bound; its callback only writes a field, so
		// the order is harmless.
		fetchFormhash();
		initData();
		initView();
		height = DesityUtils.dip2px(this, 200);
	}

	private void initData() {
		// The same "tdActivity" key is used again when forwarding the object to
		// HdApplyListActivity.
		hdActivity = (ThreadActivity) getIntent().getSerializableExtra("tdActivity");
		title = getIntent().getStringExtra("title");
		tid = getIntent().getStringExtra("tid");
		fid = getIntent().getStringExtra("fid");
		pid = getIntent().getStringExtra("pid");
		isJoin = getIntent().getBooleanExtra("isJoin", false);
		genderArr = this.getResources().getStringArray(R.array.gender);
	}

	private void initView() {
		mContext = this;
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			}
		});
		scroll = (ScrollView) findViewById(R.id.scroll);
		get = findViewById(R.id.get);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvApplyNum = (TextView) findViewById(R.id.tv_apply_num);

		etName = (EditText) findViewById(R.id.et_name);
		etTel = (EditText) findViewById(R.id.et_tel);
		etTel.setInputType(InputType.TYPE_CLASS_PHONE);
		etGender = (TextView) findViewById(R.id.et_gender);
		etMsg = (EditText) findViewById(R.id.et_message);
		btnLook = (TextView) findViewById(R.id.btn_look);

		etTel.setInputType(InputType.TYPE_CLASS_PHONE);// 电话号码键盘

		etGender.setOnTouchListener(Utils.TouchDark);
		etGender.setOnClickListener(this);

		btnLook.setOnClickListener(this);

		tvTitle.setText(title + "   报名表");
		if (hdActivity != null) {
			tvApplyNum.setText("截止到目前，共有" + hdActivity.getAllapplynum() + "人参加本活动");
		}
		String mobile = null;
		String realname = null;
		String xingbie = null;
		// Each level of the login chain is checked, so a user without login info leaves mobile,
		// realname and xingbie null.
		if (((CDFanerApplication) getApplicationContext()).getLoginInfo() != null
				&& ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables() != null
				&& ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables().getUserinfo() != null) {
			mobile = ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables().getUserinfo().getMobile();
			realname = ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables().getUserinfo().getRealname();
			xingbie = ((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables().getUserinfo().getGender();
		}
		// A null value shows as empty text, leaving both fields blank for the user to fill in.
		etTel.setText(mobile);
		etName.setText(realname);
		// Only "1" and "2" are recognised; any other value keeps gender at 3, so the user must
		// pick one.
		if ("1".equals(xingbie)) {
			gender = 1;
			etGender.setText("男");
		} else if ("2".equals(xingbie)) {
			gender = 2;
			etGender.setText("女");
		}

		// 提交
		btnPost = (TextView) findViewById(R.id.btn_post);
		btnPost.setOnTouchListener(Utils.TouchDark);
		btnPost.setOnClickListener(this);

		// For a user who has already joined only the submit button is hidden; viewing the list and
		// going back still work.
		if (isJoin) {
			btnPost.setVisibility(View.GONE);
		}
		// 返回
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		// Returns false so the EditText still handles the touch itself (focus and keyboard), while
		// the scroll view jumps to the bottom on both press and release.
		etTel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focus = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					Log.v("action up", "action up");
					scroll.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底端

					break;
				}
				return false;
			}
		});

		etMsg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focus = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					Log.v("action up", "action up");
					scroll.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底端

					break;
				}
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Suppresses the lint API-level check for this method, which covers the two-argument
	 * AlertDialog.Builder constructor used below.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.et_gender:
			Dialog alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setItems(genderArr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Maps the picked row to the gender code: row 0 gives 1 and row 1
							// gives 2.
							gender = which + 1;
							etGender.setText(genderArr[which]);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				// Cancelling leaves the earlier gender and its label unchanged.
				public void onClick(DialogInterface dialog, int which) {// 添加取消按钮
				}
			}).create();
			alertDialog.show();
			break;
		case R.id.btn_post:
			doApply();
			break;
		case R.id.btn_look:// 查看报名
			Intent t = new Intent(mContext, HdApplyListActivity.class);
			Bundle mBundle = new Bundle();
			// Passes the same serialized object the form received, so the list shows the data this
			// screen was opened with.
			mBundle.putSerializable("tdActivity", hdActivity);// 传递对象
			t.putExtras(mBundle);
			startActivity(t);
			break;
		default:
			break;
		}
	}

	/**
	 * <Pre>
	 * 报名
	 * </Pre>
	 */
	private void doApply() {
		// TODO formhash获取不到的情况
		String name = etName.getText().toString();
		// Checks run in order and only the first failure is shown.
		String tel = etTel.getText().toString();
		if (name.equals("")) {
			Utils.showToast(mContext, "您还没有填写姓名哦");
		} else if (tel.equals("")) {
			Utils.showToast(mContext, "您还没有填写电话哦");
		} else if (!tel.matches("^1[34578][0-9]{9}$")) {
			// Reached when tel does not match 11 digits starting with 1 and a second digit of 3,
			// 4, 5, 7 or 8. For example "13812345678" passes, "12812345678" fails on its second
			// digit, and "1381234567" fails with only 10 digits.
			Utils.showToast(mContext, "手机号格式有误");// 匹配手机号
		} else if (gender == 3) {
			Utils.showToast(mContext, "您还没有选择性别哦");
		} else {
			// Gender is sent as its numeric code and the message text may be empty.
			HttpRequest.huodongApply(mContext, "报名中...", fid, pid, tid, tel, name, gender, etMsg.getText().toString(), formhash,
					new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

						@SuppressLint("NewApi")
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							// Set before messageval is inspected, so any successful reply,
							// including the bind-mobile notice, returns RESULT_OK when the screen
							// later closes.
							HdApplyActivity.this.setResult(RESULT_OK);

							Log.e("", "" + cdfaner.getMessage().getMessageval());
							String result = cdfaner.getMessage().getMessageval();
							if ("activity_completion".equals(result)) {// 报名成功
								CacheHelper.init(mContext);
								CacheHelper.getInstance().setJoinSuccess(true);
								finish();
							} else if ("smstong_consfids_notice".equals(result)) {
								// The account needs a bound mobile number; the form stays open
								// while the user decides.
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
								builder.setMessage("您尚未绑定手机号~");
								builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(mContext, BindMobileActivity.class);
										// Opened for a result under REQUESTCODE_BINDMOBILE; this
										// screen is not finished.
										startActivityForResult(intent, REQUESTCODE_BINDMOBILE);
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
									}
								});
								builder.show();
							}
						}
					});
		}
	}
}
