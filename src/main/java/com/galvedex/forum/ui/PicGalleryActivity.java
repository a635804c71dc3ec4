/*
 * Pages through a thread's image attachments with a ViewPager, starting at the "position" extra,
 * and shows "n/total" above the pager. Each page is inflated from the single-image viewer's layout
 * and filled by WebViewPicGalleryActivity.showImage, which drives the loading spinner and the save
 * button. Tapping an image closes the gallery.
 */
package com.galvedex.forum.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.vo.square.ForumVOAttachment;

import java.util.ArrayList;

/**
 * 帖子图片浏览：images 为帖子的图片附件，从 position 开始左右翻页，可保存当前图片。
 */
public class PicGalleryActivity extends BaseActivity {
	private ArrayList<ForumVOAttachment> images;
	private TextView pageNum;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_gallery);
		images = (ArrayList<ForumVOAttachment>) getIntent().getSerializableExtra("images");
		// A missing extra becomes an empty list, so the pager has no pages and the label reads
		// "1/0".
		if (images == null) {
			images = new ArrayList<ForumVOAttachment>();
		}
		int position = getIntent().getIntExtra("position", 0);
		pageNum = (TextView) findViewById(R.id.page_num);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new GalleryAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Converts the zero-based page index to the one-based number shown.
				pageNum.setText((position + 1) + "/" + images.size());
			}
		});
		// When position is 0 that item is already current and no page change is reported, so the
		// label is also set directly; position 2 of 5 images gives "3/5".
		pager.setCurrentItem(position);
		pageNum.setText((position + 1) + "/" + images.size());
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key object, since instantiateItem returns the inflated page
			// view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(PicGalleryActivity.this).inflate(R.layout.activity_pic_view, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ForumVOAttachment attachment = images.get(position);
			// The full image address is the attachment's url followed directly by its attachement
			// field, with no separator added.
			WebViewPicGalleryActivity.showImage(PicGalleryActivity.this,
					attachment.getUrl() + attachment.getAttachement(), image,
					(ProgressBar) page.findViewById(R.id.img_loading),
					(ImageButton) page.findViewById(R.id.btn_save_img));
			// The page must be added to the container here; destroyItem removes that same view.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
