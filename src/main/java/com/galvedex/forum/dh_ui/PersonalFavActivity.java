/*
 * Shows the favourite threads of the user whose uid and title arrive in the intent. It pages
 * through HttpRequest.getFav into favList, which the adapter displays. A footer row is both status
 * text and a load-more button: load sets it to loading, and showFooter sets empty, full or more
 * once a reply or failure arrives. Tapping a row opens the thread. Long-pressing on the logged-in
 * user's own list asks for confirmation, and cancelFav removes the item once the server confirms.
 */
package com.galvedex.forum.dh_ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.adapter.FavPostAdapter;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.fav.FavPost;
import com.galvedex.forum.vo.fav.FavPostVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的/TA的收藏；自己的收藏长按可取消
 */
public class PersonalFavActivity extends BaseActivity implements View.OnClickListener {
	private String uid;
	private View btnBack;
	private ListView listView;
	private View listviewFooter;
	private TextView listviewFootMore;
	private ProgressBar listviewFootProgress;
	private FavPostAdapter adapter;
	private ArrayList<FavPost> favList = new ArrayList<FavPost>();
	/**
	 * Next page to request; it starts at 1 and grows only after a page that returned items, so a
	 * failed or empty request asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Set once a page comes back empty; after that the footer no longer loads more.
	 */
	private boolean full;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_fav);
		uid = getIntent().getStringExtra("uid");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
		listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
		listviewFooter.setOnClickListener(this);
		// Added before setAdapter, which older platform versions require for footer views.
		listView.addFooterView(listviewFooter);
		adapter = new FavPostAdapter(this);
		adapter.setForumList(favList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position favList.size(), so with 20 items a tap on it would
				// index 20, past the end of favList.
				if (view == listviewFooter) {
					return;
				}
				Intent intent = new Intent(PersonalFavActivity.this, ThreadDetailWebViewActivity.class);
				intent.putExtra("tid", favList.get(position).getTid());
				intent.putExtra("title", favList.get(position).getSubject());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// 只能取消自己的收藏
				if (view == listviewFooter || !CDFanerApplication.isLogin() || !TextUtils.equals(uid,
						((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getMemberUid())) {
					return false;
				}
				new AlertDialog.Builder(PersonalFavActivity.this).setMessage("取消收藏？")
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The index captured when the dialog was built still points at the
								// same item if a load appended more, because appends do not shift
								// earlier entries.
								cancelFav(favList.get(position));
							}
						}).setNegativeButton(R.string.cancel, null).show();
				return true;
			}
		});
		load();
	}

	private void load() {
		listviewFootMore.setText(R.string.loading_data);
		listviewFootProgress.setVisibility(View.VISIBLE);
		// A progress message is passed only for the first page; later pages rely on the footer's
		// progress bar.
		HttpRequest.getFav(this, page == 1 ? "正在加载..." : null, "favorite", uid, page,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// The cast assumes a "favorite" request always returns FavPostVariables.
						List<FavPost> list = ((FavPostVariables) cdfaner.getVariables()).getList();
						if (list == null || list.isEmpty()) {
							full = true;
						} else {
							favList.addAll(list);
							page++;
						}
						adapter.notifyDataSetChanged();
						showFooter();
					}

					@Override
					public void onFailure(String errorMsg) {
						// Keeps the base failure handling, then stops the footer spinner; page and
						// full stay unchanged, so tapping the footer retries the same page.
						super.onFailure(errorMsg);
						showFooter();
					}
				});
	}

	private void showFooter() {
		listviewFootProgress.setVisibility(View.GONE);
		// Empty and full gives load_empty, full with items gives load_full, and anything else
		// gives load_more; an empty first reply therefore shows load_empty.
		listviewFootMore.setText(favList.isEmpty() && full ? R.string.load_empty : full ? R.string.load_full : R.string.load_more);
	}

	private void cancelFav(final FavPost fav) {
		// Reached only from the long-press path, which required a login when the dialog was
		// opened.
		String formhash = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getFormhash();
		HttpRequest.cancelFav(this, "正在取消收藏...", fav.getFavid(), formhash, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				if (cdfaner.getMessage() != null) {
					Utils.showToast(PersonalFavActivity.this, cdfaner.getMessage().getMessagestr());
					// messageval 如 do_success / favorite_delete_succeed
					if (cdfaner.getMessage().getMessageval() != null && cdfaner.getMessage().getMessageval().contains("succe")) {
						// Removed by object rather than by index, so items appended since the
						// dialog opened do not matter.
						favList.remove(fav);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == listviewFooter && !full) {
			load();
		}
	}
}
