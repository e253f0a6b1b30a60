/*
 * Shows a paged list of academic articles for the search text passed in the "searchStr" extra, and
 * loads more pages as the user scrolls. doAction asks for the page after pageNo. setData takes
 * each result, stores a successful page in getList, and posts a code to the main-thread handler.
 * The handler appends getList to atList, clears getList and refreshes MyAdapter, which draws rows
 * straight from atList. Each new page starts from onScrollStateChanged through loadMoreData, which
 * shows the footer spinner. The footer spinner's visibility also blocks a second request while one
 * is running.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.articles.QueryArticlesListAction;
import com.misaren.mobielibrary.action.articles.resp.QueryArticlesListResp;
import com.misaren.mobielibrary.model.Articles;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *  项目名：NjutcmMobileLibrary
 *  类名：AcademicSearchResultActivity
 *  描述：学术搜索结果Activity
 */
public class AcademicSearchResultActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	// 处理返回数据信息类型
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_HIDE_SHOW_MORE = 4;
	private static final int HDL_SOCKET_ERROR = 5;
	
	private ProgressDialog mProgressDialog; 
	
	private MyAdapter mAdapter; // 定义Adapter
	private List<Articles> getList = new ArrayList<Articles>();	// 取得搜索的列表。
	private List<Articles> atList = new ArrayList<Articles>();	// 创建一个空的List
	private ListView academicListView;
	private int mStartIndex = 1;	// listView的开始的编号
	private int pageNo = 0;		// 当前页码

	private TextView tv_load_more;		// 显示加载更多数据文字标签
	private ProgressBar pb_load_progress; // 加载更多数据进度条
	private View mMoreView;		// 进行下拉加载的View
	private int mLastItem;			// 最后一个

	private String mErrorMessage;
	private String content;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
		  //需要对此处对传来参数进行判断,对其进行处理
			int what = msg.what;
			// Fills in the generic message before any case runs, so a toast never shows an empty
			// or null text.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}		
			 switch (what) {
			 // 取得信息成功，进行相应处理
			 case HDL_SUCCESS:
				 mProgressDialog.dismiss();	//	获取数据,进行数据更新后,移除对话框
				 tv_load_more.setText(R.string.load_more_data);
				 pb_load_progress.setVisibility(View.GONE);
				 // Takes the footer off after each page arrives; loadMoreData adds it back before
				 // the next request.
				 academicListView.removeFooterView(mMoreView);
				 // getList holds only the newest page, and atList holds everything shown so far;
				 // clearing getList keeps a page from being appended twice.
				 atList.addAll(getList);	// 将从服务器返回的List，加入到空的List里。
				 getList.clear();	// 如果从服务器返回的List中有数据，将其清空。
				 if(mAdapter != null){
					 mAdapter.notifyDataSetChanged();	// 刷新内容
				 }

				 // pageNo can pass 50 only through the request loadMoreData starts at pageNo 50,
				 // which asks for page 51; after that page the footer is hidden for good.
				 if (atList!= null && pageNo > 50) {
					 handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
				 }
				 
				 // Only when no article has arrived at all, for example when page 1 comes back
				 // empty.
				 if (atList == null || atList.size() == 0) {
				     Toast.makeText(AcademicSearchResultActivity.this,
							 R.string.books_not_found, 100).show();
				 }
				 break;
			 case HDL_ERROR:
				 mProgressDialog.dismiss();	//	当发生错误，移除对话框
				 tv_load_more.setText(R.string.load_more_data);
				 pb_load_progress.setVisibility(View.GONE);
				 Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				 break;
			 case HDL_HTTP_ERROR:
				 mProgressDialog.dismiss();
				 tv_load_more.setText(R.string.load_more_data);
				 pb_load_progress.setVisibility(View.GONE);
				 Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				 break;
			 case HDL_SERVER_ERROR:
				 mProgressDialog.dismiss();
				 tv_load_more.setText(R.string.load_more_data);
				 pb_load_progress.setVisibility(View.GONE);
				 Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				 break;
			 case HDL_HIDE_SHOW_MORE:	// 当加载超过五十页数据后，不能再继续加载数据，就将其屏蔽掉。
				 academicListView.removeFooterView(mMoreView);
				 mAdapter.notifyDataSetChanged();
				 break;
			 case HDL_SOCKET_ERROR:
				 mProgressDialog.dismiss();
				 tv_load_more.setText(R.string.load_more_data);
				 pb_load_progress.setVisibility(View.GONE);
				 // Unlike the other error cases, this one also takes off the footer, so the list
				 // stops offering more rows.
				 academicListView.removeFooterView(mMoreView);
				 Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			 default:
				break; 
			}
		}
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academic_search_result);
		// The dialog is built before the first request. It is shown after doAction, but result
		// messages go through the handler, which runs only after onCreate returns, so dismiss
		// cannot come before show.
		mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources().getString(R.string.processing), null);
		content = getIntent().getStringExtra("searchStr");

		initViews();
		// First request: pageNo goes from 0 to 1.
		doAction();
		
		mProgressDialog.show();
	}
	
	private void initViews() {
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setText(R.string.academic_search);
		Button back = (Button)findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		
		mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
		academicListView = (ListView)findViewById(R.id.academic_list);
		// The footer is added before setAdapter, so the ListView puts the footer row after the
		// adapter's rows from the start.
		academicListView.addFooterView(mMoreView);
		
		mAdapter = new MyAdapter();
		academicListView.setAdapter(mAdapter);
		
		// These come from the kept mMoreView, so they stay usable while the footer is detached
		// from the list.
		tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar)mMoreView.findViewById(R.id.pb_load_progress);
		
		academicListView.setOnScrollListener(this); // 添加滑动监听器
		academicListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 文章列表里某一项被点击，跳转到该项详细信息显示
		academicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row's position is atList.size(). With 10 articles the rows are 0 to 9
				// and the footer is 10, so a tap on the footer opens nothing.
				if (position != atList.size()) {	// 当position有效时，进入显示详细信息的页面。
					Intent intent = new Intent(AcademicSearchResultActivity.this, AcademicSearchDetailActivity.class);
					intent.putExtra("url", atList.get(position).getLink());
					startActivity(intent);
				}	
			}		
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送请求
	 */
	private void doAction(){
		// The counter goes up before the request. setData lowers it again on failure, so the same
		// page is asked for next time.
		pageNo++;	// 请求下一页
		QueryArticlesListAction action = new QueryArticlesListAction(this);
		action.queryArticlesList(content, pageNo, 10);
	}
	
	private void processResult(String resultCode, String desc, Object data) {
		// Called only for HTTP_SUCCESS, where data is expected to be a QueryArticlesListResp.
		QueryArticlesListResp resp = (QueryArticlesListResp) data;	// 将返回来Data数据进行强制转化
		// Replaces getList rather than adding to it; the handler copies it into atList on the UI
		// thread.
		getList = resp.getArticlesList();	// 获得相应的论文列表
	}
	
	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Example: the request for page 3 fails, pageNo drops back to 2, and the next load asks
		// for page 3 again.
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;	// 失败的页下次重新请求
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		}
		else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}
		else if (Constant.SERVER_ERROR.equals(resultCode)) {	// 连接错误
			// This result code shows the socket-error text through HDL_SOCKET_ERROR, which also
			// removes the footer.
			mErrorMessage = getResources().getString(R.string.socket_error);
			handler.sendEmptyMessage(HDL_SOCKET_ERROR);
		}
		else {
			// The server's own description is preferred, and the generic server error text is used
			// when it is empty.
			if (desc != null && !desc.equals("")) mErrorMessage = desc;
			else mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity's window.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * getCount counts only articles; the ListView adds the footer row on its own, which is why the
	 * footer's position equals atList.size().
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return atList == null ? 0 : atList.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing reads items or ids through the adapter; the click listener indexes atList
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row already has its ViewHolder in the tag, so the findViewById lookups
			// run once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AcademicSearchResultActivity.this)
						.inflate(R.layout.academic_search_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.academic_name);
				holder.author = (TextView)convertView.findViewById(R.id.author);
				holder.info = (TextView)convertView.findViewById(R.id.academic_info);
				holder.remark = (TextView)convertView.findViewById(R.id.academic_remark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Resources rs = getResources();
			// 设置ListView每一项的内容
			holder.name.setText(atList.get(position).getTitle());
			holder.author.setText(rs.getString(R.string.author)
					+ atList.get(position).getAuthor());
			holder.info.setText(rs.getString(R.string.publish_time)
					+ atList.get(position).getPublication_date());
			holder.remark.setText(rs.getString(R.string.remark)
					+ atList.get(position).getAbstracts());
			
			return convertView;
		}

		private void link(TextView v, String url, String text) {
			v.setMovementMethod(LinkMovementMethod.getInstance());
			Spanned sp = Html.fromHtml("<a href=\"" + url +  "\">" + text + "</a>");
			v.setText(sp);
		}
	}
	
	/**
	 * ViewHolder用于缓存控件，相当于缓存ListView的每一项实例，减少加载的次数。（类似。同样可适当用于其他地方的优化）
	 *
	 */
	class ViewHolder {
		public TextView name;
		public TextView author;
		public TextView info;
		public TextView remark;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row. Example: firstVisibleItem 4 and 6 visible rows give 9,
		// the last article when there are 10.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
		Log.i("mLastItem", mLastItem + "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("jiayy", "scrollState = " + scrollState+ "mLastItem == mTaskListAdapter.getCount() = " + (mLastItem == mAdapter.getCount()));
		// Loads the next page when scrolling stops with the last article as the last visible row.
		// mAdapter.getCount() excludes the footer, so the last article is at getCount() - 1. The
		// spinner shows while a page loads, and no second request starts then.
		if (mLastItem == mAdapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE
				&& pb_load_progress.getVisibility() != View.VISIBLE) {
			Log.e("jiayy", "onScrollStateChanged + mStartIndex = " + mStartIndex);
			mStartIndex += 10;
			loadMoreData();
		}
	}

	// 加载更多数据的线程方法，线程方法
	private void loadMoreData() {
		// 只有在50页以内才能加载更多的数据。否则就将其屏蔽掉。
		if (pageNo <= 50) {
			// Puts the footer back with its spinner showing; the visible spinner is what the check
			// in onScrollStateChanged reads.
			academicListView.addFooterView(mMoreView);
			tv_load_more.setVisibility(View.VISIBLE);
			pb_load_progress.setVisibility(View.VISIBLE);
			// The request is issued from a worker thread, so pageNo++ in doAction runs there. The
			// sleep comes after the request and holds only this thread.
			new Thread() {
				public void run() {
					Log.d("jiayy", "pageNo = " + pageNo);
					doAction();	// 请求更多的信息内容
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}else {
			// Past 50 pages, no request is made and the footer's text and spinner are hidden.
			tv_load_more.setVisibility(View.GONE);
			pb_load_progress.setVisibility(View.GONE);
		}	
	}
}
