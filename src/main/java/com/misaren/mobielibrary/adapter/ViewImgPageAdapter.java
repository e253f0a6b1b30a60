/*
 * Pager adapter that shows one ImageView from the list per page. It adds each view to the
 * ViewPager when its page is created and removes it when the page is destroyed.
 */
package com.misaren.mobielibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 功能：首页新闻图片轮播的页面适配器，每页一张图片
 */
public class ViewImgPageAdapter extends PagerAdapter {

	private List<ImageView> views;

	public ViewImgPageAdapter(List<ImageView> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its view itself, so a page matches only when the two are the same
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
