/*
 * Lets the user pick images folder by folder. Folders from AlbumHelper fill a list, and tapping
 * one swaps the list for a grid of that folder's images. Checks and unchecks go straight into the
 * shared AlbumActivity.temp and Bimp.tempSelectBitmap lists. The cap is PublicWay.num across both
 * lists together. The activity sits in PublicWay.activityList from onCreate until onDestroy, so it
 * can be closed along with the rest of the picking flow.
 */
package com.galvedex.forum.selectpic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galvedex.forum.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表：点文件夹显示其中的图片。勾选的图片和相册界面一样先记在
 * AlbumActivity.temp，完成时由相册界面提交并返回给调用方。
 */
public class ImageFile extends Activity {
	private ListView fileList;
	private GridView gridView;
	private Button okButton;
	private List<ImageBucket> buckets;
	/**
	 * Items the grid shows as checked: a fresh union of both shared lists, rebuilt each time a
	 * folder opens.
	 */
	private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		PublicWay.activityList.add(this);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// Buckets are read once here, and FolderAdapter and the click listener index into this
		// list by position.
		buckets = helper.getImagesBucketList(false);
		fileList = (ListView) findViewById(R.id.fileList);
		gridView = (GridView) findViewById(R.id.myGrid);
		okButton = (Button) findViewById(R.id.ok_button);
		fileList.setAdapter(new FolderAdapter());
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showBucket(buckets.get(position));
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back first returns from an open folder grid to the folder list, and only closes
				// the screen from the list.
				if (gridView.getVisibility() == View.VISIBLE) {
					gridView.setVisibility(View.GONE);
					fileList.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops the picks made in this session, but picks already committed in Bimp
				// stay.
				AlbumActivity.temp.clear();
				AlbumActivity.finishHistory();
				finish();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// AlbumActivity.finish() moves temp into Bimp and sets the result
				AlbumActivity.finishHistory();
				finish();
			}
		});
		// Sets the label at once so it shows the count carried over from earlier picks, such as
		// "(3/9)".
		updateOkButton();
	}

	private void showBucket(ImageBucket bucket) {
		// Copies the image list so the click positions always index the same items the adapter was
		// given.
		final ArrayList<ImageItem> data = new ArrayList<ImageItem>(bucket.imageList);
		selected.clear();
		selected.addAll(AlbumActivity.temp);
		selected.addAll(Bimp.tempSelectBitmap);
		AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(this, data, selected);
		adapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
				ImageItem item = data.get(position);
				// The cap counts committed and pending picks together: with 6 in Bimp, 3 in temp
				// and num 9, a tenth check is undone, its mark hidden and a toast shown.
				if (isChecked && Bimp.tempSelectBitmap.size() + AlbumActivity.temp.size() >= PublicWay.num) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					Toast.makeText(ImageFile.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
					return;
				}
				if (isChecked) {
					AlbumActivity.temp.add(item);
					selected.add(item);
				} else {
					// Unchecking removes from both shared lists, because the item may be an
					// earlier committed pick. Removal matches by ImageItem.equals, which compares
					// the original image path.
					AlbumActivity.temp.remove(item);
					Bimp.tempSelectBitmap.remove(item);
					selected.remove(item);
				}
				chooseBt.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				// Refreshes the count on the finish button after every accepted change.
				updateOkButton();
			}
		});
		gridView.setAdapter(adapter);
		fileList.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	private void updateOkButton() {
		okButton.setText(getResources().getString(R.string.finish) + "("
				+ (Bimp.tempSelectBitmap.size() + AlbumActivity.temp.size()) + "/" + PublicWay.num + ")");
	}

	@Override
	protected void onDestroy() {
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	private class FolderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public ImageBucket getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageFile.this).inflate(R.layout.plugin_camera_select_folder, parent, false);
			}
			ImageBucket bucket = getItem(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.file_image);
			// The cover is the first image's thumbnail, loaded through the file scheme. A folder
			// with no images gets no cover.
			if (!bucket.imageList.isEmpty()) {
				ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).thumbnailPath, cover);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.filenum)).setText("(" + bucket.count + ")");
			return convertView;
		}
	}
}
