/*
 * Pages a ViewPager through slides, one image per Plaza entry, loaded with the stretched fade-in
 * options. Each page view is inflated fresh in instantiateItem, added to the container and
 * returned as its own key. That is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.galvedex.forum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.vo.plaza.Plaza;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场首页顶部幻灯
 */
public class SearchIndexTopPagerAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount is 0 before data arrives; setPlazaAd swaps the list, and the pager
	 * needs notifyDataSetChanged whenever the count changes.
	 */
	private List<Plaza> plazaAd = new ArrayList<Plaza>();

	public SearchIndexTopPagerAdapter(Context context) {
		mContext = context;
	}

	public List<Plaza> getPlazaAd() {
		return plazaAd;
	}

	public void setPlazaAd(ArrayList<Plaza> plazaAd) {
		this.plazaAd = plazaAd;
	}

	@Override
	public int getCount() {
		return plazaAd == null ? 0 : plazaAd.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are not recycled; every page instantiated gets a new view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.board_top_viewpager_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(plazaAd.get(position).getPic(), iv,
				CDFanerApplication.getImageOptionsHomeGallery());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
