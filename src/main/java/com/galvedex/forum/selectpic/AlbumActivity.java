/*
 * Grid picker for device images that tracks two selections whose combined size is capped by
 * PublicWay.num: the static temp list holds picks made in this session, and Bimp.tempSelectBitmap
 * holds picks committed earlier. onCreate pushes the activity onto the static history stack, loads
 * all images through AlbumHelper, and hands them with the prior picks to AlbumGridViewAdapter.
 * Item clicks update temp, the local selected list and the finish button label. finish commits
 * temp into Bimp.tempSelectBitmap and returns the picked paths as a result. Cancel and the back
 * key clear temp first, so nothing is committed.
 */
package com.galvedex.forum.selectpic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galvedex.forum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 相册界面
 */
public class AlbumActivity extends Activity {

	/**
	 * Result extra key; its value is the list of image paths picked in this session.
	 */
	public static final String	EXTRA				= "selectedPaths";
	public static List<ImageBucket> contentList;
	/**
	 * Placeholder image decoded in onCreate and recycled in onDestroy. Because it is static, all
	 * instances share it.
	 */
	public static Bitmap bitmap;
	/**
	 * Session picks not yet committed. Being static, they outlive an instance until finish, cancel
	 * or the back key clears them.
	 */
	public static ArrayList<ImageItem> temp = new ArrayList<ImageItem>();

	private Button back, cancel;
	private Intent intent;
	private Button preview;
	private GridView gridView;
	private TextView tv;
	private AlbumGridViewAdapter gridImageAdapter;
	private Button okButton;
	private ArrayList<ImageItem> dataList;
	private AlbumHelper helper;
	private List<String> selectedPaths = new ArrayList<String>();
	private AlbumActivity mContext;
	/**
	 * Every created instance is pushed here so finishHistory can close them all at once.
	 */
	public static Stack<Activity> history = new Stack<Activity>();
	/**
	 * Redraws the grid when its broadcast arrives, so the grid reflects the current selection
	 * lists.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Items the adapter shows as checked; init seeds it from temp and the committed picks.
	 */
	ArrayList<ImageItem> selected;
	
	public static void finishHistory() {   
		for (Activity activity : history) {
			activity.finish();
			Log.v("select", activity.getClass().getName());
		}
		// Clearing after the loop leaves the stack empty for the next picking session.
		history.clear();
	}   
	
	public AlbumActivity() {
		selected = new ArrayList<ImageItem>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("select","create");
		history.add(this);
		setContentView(R.layout.plugin_camera_album);
		// Defaults to 9 when the caller passes no limit.
		Bimp.lastCount = getIntent().getIntExtra("max_multi_select", 9);
		mContext = this;
		// An out-of-memory decode is logged instead of crashing the screen; bitmap then keeps its
		// earlier value.
		try {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.plugin_camera_no_pictures);
		} catch (OutOfMemoryError e) {
			Log.e("--AlbumActivity---", "----OutOfMemoryError error occured-----");
			e.printStackTrace();
		}
		// Order matters: initListener and updateOkButton use the adapter and okButton that init
		// creates.
		init();
		initListener();
		updateOkButton();
	}

	// 初始化
	private void init() {

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		contentList = helper.getImagesBucketList(true);
		dataList = helper.getAll();
		Log.v("select", "after "+ dataList.size());
		back = (Button) findViewById(R.id.back);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelListener());
		back.setOnClickListener(new BackListener());// 返回按钮监听
		intent = getIntent();
		gridView = (GridView) findViewById(R.id.myGrid);
		// Both lists are added so earlier picks show as checked when the grid opens again.
		selected.addAll(temp);
		selected.addAll(Bimp.tempSelectBitmap);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				selected);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setText(getResources().getString(R.string.finish) + "("
				+ (Bimp.tempSelectBitmap.size()+temp.size()) 
				+ "/" + PublicWay.num + ")");
		
	}

	/**
	 * Returns null for a null Uri or when the query yields anything other than exactly one row. A
	 * null cursor throws IllegalArgumentException, and any cursor obtained is closed in the
	 * finally block.
	 */
	private String getFilePathByContentResolver(Context context, Uri tmpUri) {
		String filepath = null;
		if (tmpUri != null) {
			Cursor c = context.getContentResolver().query(tmpUri, null, null,
					null, null);
			if (c == null) {
				throw new IllegalArgumentException("Query on " + tmpUri
						+ " returns null result.");
			}
			try {
				if (c.getCount() == 1 && c.moveToFirst()) {
					filepath = c.getString(c.getColumnIndexOrThrow(
							MediaStore.Images.Media.DATA));
				}
			} finally {
				c.close();
			}

		}
		return filepath;
	}

	private void initListener() {

		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {
						// At the cap, any click deselects. With PublicWay.num 9, three committed
						// picks and six session picks give 9 >= 9, so the item is unchecked and
						// dropped from temp and selected, even if it was just checked.
						if (Bimp.tempSelectBitmap.size() + temp.size() >= PublicWay.num) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (temp.contains(dataList.get(position))) {
								temp.remove(dataList.get(position));
							}
							if (selected.contains(dataList.get(position))){
								selected.remove(dataList.get(position));
							}
							okButton.setText(getResources().getString(R.string.finish) + "("
									+ (Bimp.tempSelectBitmap.size()+temp.size()) 
									+ "/" + PublicWay.num + ")");
							// If the item was a committed pick, it is removed there and no warning
							// shows. Otherwise the limit message appears while the total is still
							// at the cap.
							if (!removeOneData(dataList.get(position))) {
								if(Bimp.tempSelectBitmap.size()+temp.size() >= PublicWay.num)
									Toast.makeText(AlbumActivity.this,
											R.string.only_choose_num,
											200).show();
							}
							// Returns before updateOkButton, leaving the label as set above or by
							// removeOneData.
							return;
						}
						// Below the cap, the item joins or leaves both temp and selected according
						// to the new toggle state.
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							temp.add(dataList.get(position));
							selected.add(dataList.get(position));
							Log.e("", "---@2---"+Bimp.tempSelectBitmap.size() + "  "+ temp.size()+"  "
									+ (Bimp.tempSelectBitmap.size()+temp.size()));
							okButton.setText(getResources().getString(R.string.finish) + "("
									+ Bimp.tempSelectBitmap.size() 
									+ temp.size() + "/" + PublicWay.num + ")");
						} else {
							temp.remove(dataList.get(position));
							selected.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(getResources().getString(R.string.finish) + "("
									+ Bimp.tempSelectBitmap.size() 
									+ temp.size() + "/" + PublicWay.num + ")");
						}
						// Recomputes the label and text colour from the final totals.
						updateOkButton();
					}
				});

		okButton.setOnClickListener(new AlbumSendListener());

	}

	/**
	 * Removes a committed pick and relabels the button with the committed count only. Returns
	 * whether the item was present.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		Log.e("", "---是否包含---"+Bimp.tempSelectBitmap.contains(imageItem));
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			okButton.setText(getResources().getString(R.string.finish) + "("
					+ Bimp.tempSelectBitmap.size() + "/"
					+ PublicWay.num + ")");
			return true;
		}
		return false;
	}

	/**
	 * When anything is picked, the button is made clickable with white text. With nothing picked,
	 * the text turns grey but clickability is left as it was.
	 */
	public void updateOkButton() {
		if (Bimp.tempSelectBitmap.size() + temp.size() > 0) {
			okButton.setText(getResources().getString(R.string.finish)
					+ "(" + (Bimp.tempSelectBitmap.size() + temp.size()) + "/"
					+ PublicWay.num + ")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText(getResources().getString(R.string.finish)
					+ "(" + Bimp.tempSelectBitmap.size() + "/"
					+ PublicWay.num + ")");
			okButton.setTextColor(Color.parseColor("#E1E0DE"));

		}
	}

	private class CancelListener implements OnClickListener {// 取消按钮的监听
		@Override
		public void onClick(View v) {
			temp.clear();
			finishHistory();
		}

	}

	private class BackListener implements OnClickListener {// 返回按钮监听

		@Override
		public void onClick(View v) {
			// Reuses the launching intent, so its extras, such as max_multi_select, go on to
			// ImageFile.
			intent.setClass(AlbumActivity.this, ImageFile.class);
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Session picks are discarded before every album screen closes, so finish sets no
			// result.
			temp.clear();
			finishHistory();
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// The static selection lists may have changed while the activity was stopped, so the label
		// is refreshed.
		updateOkButton();
		super.onRestart();
	}

	private class AlbumSendListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Applies the slide animation; finish then commits the session picks.
			AlbumActivity.this.overridePendingTransition(
					R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			finish();
		}

	}

	@Override
	public void finish() {
		// With no session picks, no result is set and the committed list is left untouched.
		if (temp.size() != 0) {
			for (int i = 0; i < temp.size(); i++) {
				selectedPaths.add(temp.get(i).getImagePath());
			}
			// Adding to the committed list before clearing temp moves the items rather than losing
			// them.
			Bimp.tempSelectBitmap.addAll(temp);
			temp.clear();
			setResult(Activity.RESULT_OK, getIntent().putExtra(EXTRA, (Serializable) selectedPaths));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Setting the field to null after recycling lets this check skip it on later destroys.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			Log.e("", "---AlbumActivity  onDestroy bitmap回收----");
			bitmap = null;
		}
		
	}
}
