/*
 * Edits a new thread with a title, body and picked images, and turns it into a Draft that is
 * either sent or kept in the draft box. onCreate reads the forum id, or a draft whose fields and
 * image items refill the form. itemList holds the chosen images and feeds ImageAdapter's grid;
 * images from AlbumActivity are scaled and appended in onActivityResult. send and onBackPressed
 * both go through saveDraft, which inserts or updates the Draft and its items, and send then
 * broadcasts it to SendReceiver. Both reset Bimp's static selection with Bimp.init before
 * finishing.
 */
package com.galvedex.forum.dh_ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.receiver.SendReceiver;
import com.galvedex.forum.selectpic.AlbumActivity;
import com.galvedex.forum.selectpic.Bimp;
import com.galvedex.forum.selectpic.ImageItem;
import com.galvedex.forum.selectpic.PublicWay;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.ContentItem;
import com.galvedex.forum.vo.Draft;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 发新帖：标题、内容和最多9张图片。发送时先存成草稿，再交给 SendReceiver / NewThreadService 上传发表；
 * 不发送就返回时，有内容则存入草稿箱。从草稿箱打开时 "draft" 为要编辑的草稿。
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Matched in onActivityResult to pick out the album's result.
	 */
	private static final int REQUESTCODE_ADDGALLERY = 1002;
	/**
	 * Width passed to ImageUtils.scaleBitmap for every picked image.
	 */
	private static final int DEFAULT_IMAGE_WIDTH = 620;
	private ImageButton btnBack;
	private Button btnSend;
	private EditText postTitle;
	private EditText postContent;
	private ImageView btnPicture;
	private GridView gridView;
	private ImageAdapter adapter;
	private String fid;
	private Draft draft;
	/** 已选图片：content 为原图路径，url 为压缩后的路径 */
	private ArrayList<ContentItem> itemList = new ArrayList<ContentItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		fid = getIntent().getStringExtra("fid");
		// When a draft is passed in, it is edited in place, and saveDraft then updates it instead
		// of inserting a new one.
		draft = (Draft) getIntent().getSerializableExtra("draft");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnSend = (Button) findViewById(R.id.btn_send);
		postTitle = (EditText) findViewById(R.id.post_title);
		postContent = (EditText) findViewById(R.id.post_content);
		btnPicture = (ImageView) findViewById(R.id.btn_picture);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		// Bimp's static selection is cleared first, then refilled from the draft's images through
		// addImage.
		Bimp.init();
		if (draft != null) {
			// The draft's forum id replaces the one from the intent.
			fid = draft.getFid();
			postTitle.setText(draft.getTitle());
			postContent.setText(draft.getDesc());
			for (ContentItem item : ContentItem.getDraftItemList(this, draft.getId())) {
				// Only image items go into itemList; other item types of the draft are not loaded
				// here.
				if (item.getType() == ContentItem.TYPE_IMAGE) {
					addImage(item);
				}
			}
		}
	}

	private void addImage(ContentItem item) {
		itemList.add(item);
		ImageItem image = new ImageItem();
		image.imagePath = item.getContent();
		image.thumbnailPath = item.getUrl();
		// Keeps the same image from being added twice to the static selection.
		if (!Bimp.tempSelectBitmap.contains(image)) {
			Bimp.tempSelectBitmap.add(image);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnPicture) {
			// PublicWay.num caps the images, and the album is asked for the remaining count only.
			// Example: with a cap of 9 and 4 chosen, max_multi_select is 5.
			if (itemList.size() >= PublicWay.num) {
				Utils.showToast(this, R.string.out_of_max_image_num);
				return;
			}
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("max_multi_select", PublicWay.num - itemList.size());
			startActivityForResult(intent, REQUESTCODE_ADDGALLERY);
		} else if (v == btnSend) {
			send();
		}
	}

	private void send() {
		String title = postTitle.getText().toString().trim();
		// A title is required; the body may be empty only when at least one image is attached.
		if (TextUtils.isEmpty(title)) {
			Utils.showToast(this, "请输入标题！");
			return;
		}
		if (TextUtils.isEmpty(postContent.getText().toString().trim()) && itemList.isEmpty()) {
			Utils.showToast(this, "请输入内容！");
			return;
		}
		// The draft row is written with SENDING state before locInfo is set, so the location
		// reaches only the object put into the broadcast.
		saveDraft(Draft.SENDING);
		// 有位置且没有关闭定位时附上位置
		SharedPreferences shared = getSharedPreferences("CDFanerApplication", MODE_PRIVATE);
		if (!((CDFanerApplication) getApplication()).getLocationMode()
				&& !shared.getString("loc_address", "").equals("")) {
			// Packed as longitude|latitude|address; for example 104.1, 30.6 and address A give
			// 104.1|30.6|A.
			draft.setLocInfo(shared.getString("loc_longitude", "") + "|" + shared.getString("loc_latitude", "") + "|"
					+ shared.getString("loc_address", ""));
		}
		Intent intent = new Intent(this, SendReceiver.class);
		intent.setAction(SendReceiver.SEND_ACTION);
		intent.putExtra("draft", draft);
		sendBroadcast(intent);
		Bimp.init();
		finish();
	}

	/** 保存草稿和其中的图片 */
	private void saveDraft(int sendState) {
		// isNew is decided before a Draft is created, so the first save inserts and any later save
		// from this screen updates.
		boolean isNew = draft == null;
		if (isNew) {
			draft = new Draft();
		}
		draft.setTitle(postTitle.getText().toString().trim());
		// The body is stored untrimmed, unlike the title.
		draft.setDesc(postContent.getText().toString());
		draft.setFid(fid);
		draft.setImageNum(itemList.size());
		draft.setSendState(sendState);
		draft.setThreadType("1");
		if (isNew) {
			Draft.insert(this, draft);
		} else {
			Draft.update(this, draft);
		}
		// Image items are written after the draft row, using the same draft object that insert or
		// update just handled.
		ContentItem.updateDraftItems(this, draft, itemList);
	}

	@Override
	public void onBackPressed() {
		// A draft is saved only when the title, body or images hold something; an empty form is
		// left without saving.
		if (!TextUtils.isEmpty(postTitle.getText().toString().trim())
				|| !TextUtils.isEmpty(postContent.getText().toString().trim()) || !itemList.isEmpty()) {
			saveDraft(Draft.NOT_SEND);
			Utils.showToast(this, "已保存到草稿箱");
		}
		Bimp.init();
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_ADDGALLERY && data != null) {
			ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra(AlbumActivity.EXTRA);
			if (paths != null) {
				for (String path : paths) {
					try {
						String scaled = ImageUtils.scaleBitmap(this, Uri.fromFile(new File(path)), DEFAULT_IMAGE_WIDTH);
						itemList.add(new ContentItem(ContentItem.TYPE_IMAGE, path, scaled, null, path));
					} catch (Exception e) {
						e.printStackTrace();
						Bimp.removeByUrl(path);
						Utils.showToast(this, R.string.choose_pic_failure);
					}
				}
				// Refreshed once after all paths are handled.
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public ContentItem getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is always an ImageView made here, a 72dp square; the scaled copy is
			// shown when url is set, otherwise the original path.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(PostActivity.this);
				int size = DesityUtils.dip2px(PostActivity.this, 72);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ContentItem item = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + (item.getUrl() != null ? item.getUrl() : item.getContent()), image);
			return image;
		}
	}
}
