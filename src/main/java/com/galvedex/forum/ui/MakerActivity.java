/*
 * Records the user's current place as a mark and lists marks; the address and coordinates come
 * from the "CDFanerApplication" shared preferences. showToday decides whether load fetches today's
 * list or the history list. Both go through MarkCallBack, which refills the marks list behind the
 * adapter. A successful mark switches to today's list and reloads it.
 */
package com.galvedex.forum.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.locationmark.LocationMarkVariables;
import com.galvedex.forum.vo.threaddetail.LocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 印记：在当前位置签到，查看今日签到与历史签到
 */
public class MakerActivity extends BaseActivity implements View.OnClickListener {
	private View btnBack, btnMark;
	private TextView tvLocation, tabToday, tabHistory;
	private ArrayList<String> marks = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private boolean showToday = true;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maker);
		shared = getSharedPreferences("CDFanerApplication", Context.MODE_PRIVATE);
		btnBack = findViewById(R.id.btn_back);
		btnMark = findViewById(R.id.btn_mark);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tabToday = (TextView) findViewById(R.id.tab_today);
		tabHistory = (TextView) findViewById(R.id.tab_history);
		for (View v : new View[] { btnBack, btnMark, tabToday, tabHistory }) {
			v.setOnClickListener(this);
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, marks);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		// Shows the stored address at open; it is not updated while the screen stays open.
		tvLocation.setText(shared.getString("loc_address", ""));
		load();
	}

	private void load() {
		MarkCallBack callBack = new MarkCallBack(this);
		if (showToday) {
			HttpRequest.getTodayLocationMark(this, "正在加载...", callBack);
		} else {
			HttpRequest.getHistoryLocationMark(this, "正在加载...", callBack);
		}
	}

	private void mark() {
		String address = shared.getString("loc_address", "");
		// With no stored address no request is sent, so coordinates are never posted without a
		// place name.
		if (address.equals("")) {
			Utils.showToast(this, "暂时无法获取您的位置");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Needs login info in the application for the formhash. Longitude goes out as mapx and
		// latitude as mapy, both read as stored strings.
		map.put("formhash", ((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getFormhash());
		map.put("mapx", shared.getString("loc_longitude", ""));
		map.put("mapy", shared.getString("loc_latitude", ""));
		map.put("location", address);
		HttpRequest.saveLocationMark(this, "正在签到...", map, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				if (cdfaner.getMessage() != null) {
					Utils.showToast(MakerActivity.this, cdfaner.getMessage().getMessagestr());
				}
				// After marking, the view returns to today's list so the new mark appears.
				showToday = true;
				load();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnMark) {
			mark();
		} else if (v == tabToday || v == tabHistory) {
			// Tapping the tab already shown simply reloads it.
			showToday = v == tabToday;
			load();
		}
	}

	private class MarkCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		public MarkCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// Clears and refills the same list the adapter was built with, because assigning a new
			// list would leave the adapter showing the old one. A failed load never reaches here,
			// so the previous entries stay.
			marks.clear();
			for (LocInfo mark : ((LocationMarkVariables) cdfaner.getVariables()).getList()) {
				marks.add(mark.getLocation());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
