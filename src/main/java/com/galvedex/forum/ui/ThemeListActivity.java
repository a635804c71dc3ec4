/*
 * Loads the available background images, shows each with its name and picture, and saves the
 * tapped one on the server. The list arrives through getThemeList and replaces themeList, which
 * the inner ThemeAdapter reads directly, and a tap passes that theme to saveTheme. Only when the
 * server answers "do_success" does the screen return RESULT_OK with the chosen ThemeModel in the
 * "theme" extra and close. Otherwise it stays open after showing the server's message.
 */
package com.galvedex.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.theme.ThemeModel;
import com.galvedex.forum.vo.theme.ThemeVariable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景图片列表：选中后保存，以 RESULT_OK + "theme" 返回
 */
public class ThemeListActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Replaced, not appended to, when the list loads; the adapter always reads this field, so
	 * notifyDataSetChanged shows the new list.
	 */
	private List<ThemeModel> themeList = new ArrayList<ThemeModel>();
	private ThemeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ThemeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveTheme(themeList.get(position));
			}
		});
		HttpRequest.getThemeList(this, "正在加载...", new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				ThemeVariable variables = (ThemeVariable) cdfaner.getVariables();
				// A missing list leaves the initial empty list in place.
				if (variables != null && variables.getList() != null) {
					themeList = variables.getList();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void saveTheme(final ThemeModel theme) {
		HttpRequest.saveTheme(this, theme.getFilename(), new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				// The server message is shown on success and failure alike.
				if (cdfaner.getMessage() != null) {
					Utils.showToast(ThemeListActivity.this, cdfaner.getMessage().getMessagestr());
				}
				// A missing message or any other value stops here without setting a result.
				if (cdfaner.getMessage() == null || !"do_success".equals(cdfaner.getMessage().getMessageval())) {
					return;
				}
				// Reuses the launching intent as the result data, with the chosen theme added.
				Intent intent = getIntent();
				intent.putExtra("theme", theme);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class ThemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return themeList.size();
		}

		@Override
		public ThemeModel getItem(int position) {
			return themeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is offered, and name and
			// picture are always reset so no earlier theme shows through.
			if (convertView == null) {
				convertView = LayoutInflater.from(ThemeListActivity.this).inflate(R.layout.item_theme, null);
			}
			ThemeModel theme = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(theme.getName());
			// The picture uses the application's shared "other" display options.
			ImageLoader.getInstance().displayImage(theme.getPic(), (ImageView) convertView.findViewById(R.id.pic),
					CDFanerApplication.getImageOptionsOther());
			return convertView;
		}
	}
}
