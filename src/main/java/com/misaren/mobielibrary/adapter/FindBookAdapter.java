/*
 * Feeds a list widget with one row per Book, inflating find_book_item rows and filling six text
 * fields from each book. The holder cached in each row's tag lets recycled views skip the
 * findViewById lookups.
 */
package com.misaren.mobielibrary.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.Book;

import java.util.List;

public class FindBookAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, not copied, so changes to the caller's list show once the adapter is told
	 * its data changed.
	 */
	List<Book> bookList;


	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return bookList==null ?0:bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public FindBookAdapter(Context context, List<Book> bookList) {
		this.context = context;
		this.bookList = bookList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available; otherwise the tag set below
		// already holds the looked-up TextViews.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_book_item, null);
			holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
			holder.bookStyle = (TextView) convertView.findViewById(R.id.book_style);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.avaiable = (TextView) convertView.findViewById(R.id.book_available);
			holder.publishAdd = (TextView) convertView.findViewById(R.id.book_publish);
			holder.totalCount = (TextView) convertView.findViewById(R.id.total_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Resources rs = context.getResources();
		holder.bookName.setText(bookList.get(position).getTitle());
		holder.bookStyle.setText(bookList.get(position).getBookType());
		// Each label comes from a string resource and is joined to the value. If getAvailable
		// gives 3, the row shows the borrow_copy text followed by 3, and a null author shows as
		// the text null.
		holder.author.setText(rs.getString(R.string.author)+bookList.get(position).getAuthor());
		holder.avaiable.setText(rs.getString(R.string.borrow_copy)+bookList.get(position).getAvailable());
		holder.publishAdd.setText(rs.getString(R.string.publish)+bookList.get(position).getPublisher());
		holder.totalCount.setText(rs.getString(R.string.library_copy)+bookList.get(position).getTotalCount());

		return convertView;
	}

	class ViewHolder {
		TextView bookName;
		TextView bookStyle;
		TextView author;
		TextView avaiable;
		TextView publishAdd;
		TextView totalCount;
	}

}
