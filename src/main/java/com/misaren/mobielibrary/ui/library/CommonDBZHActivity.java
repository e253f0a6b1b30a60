/*
 * Shows a paged list of resources, fetched ten per page from the server, and asks for the next
 * page when the footer row comes into view after scrolling stops. doAction sends the query and the
 * reply comes back through setData. processResult stores the new page in getDbList and the total
 * in totalCount. A Handler on the UI thread then moves the page into dbList, refreshes MyAdapter
 * and resets the footer, or shows a toast for an error code. pageNo, totalCount and the two lists
 * are shared by the reply callback, the handler and the scroll listener.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.misaren.mobielibrary.action.resource.QueryResourceListAction;
import com.misaren.mobielibrary.action.resource.resp.QueryResourceListResp;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.model.Resource;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonDBZHActivity extends BaseActivity implements AbsListView.OnScrollListener{

	/**
	 * Codes 0 to 3 match the four outcomes that setData sorts replies into, while
	 * HDL_HIDE_SHOW_MORE is posted by the handler itself after a success.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_HIDE_SHOW_MORE = 4;
	private int mStartIndex = 1;
	/**
	 * The last page asked for; a page that failed is counted back. doAction increments it before
	 * querying, so the first request asks for page 1.
	 */
	private int pageNo = 0;
	private ProgressDialog mProgressDialog;
	private ListView dbListView;
	private MyAdapter mAdapter;
	private String mErrorMessage;
	/**
	 * dbList holds every row shown so far and is what MyAdapter reads, while getDbList holds only
	 * the latest page until the handler appends it; onDestroy sets both to null.
	 */
	private List<Resource> dbList = new ArrayList<Resource>();
	private List<Resource> getDbList = new ArrayList<Resource>();
	private View mMoreView;
	/**
	 * Total row count reported by the server, which loadMoreData compares with pageNo * 10 to
	 * decide whether another page exists.
	 */
	private int totalCount;
	private int mLastItem;//滚动时最后一个可见列表项的值
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_db_list);
		mProgressDialog = UIHelper.getWaitProgressDialog(this, "", progressDialogCancelListener);
		mProgressDialog.setMessage(getResources().getString(R.string.processing));
		initViews();
		// Every request in this screen, including the scroll loads, passes the same type value 1
		// with a page size of 10.
		doAction(1);
		mProgressDialog.show();
	}
	
	private void initViews(){
		dbListView = (ListView) findViewById(R.id.db_list);
		dbListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The footer is inflated without a parent and added before setAdapter, since older Android
		// versions only accept footers added before the adapter is set.
		mMoreView = getLayoutInflater().inflate(R .layout.footer_more, null);
		mAdapter = new MyAdapter(this);
		dbListView.addFooterView(mMoreView);
		dbListView.setAdapter(mAdapter);
		tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) mMoreView.findViewById(R.id.pb_load_progress);

		dbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == dbList.size()) {
				}
			}
		});
		dbListView.setOnScrollListener(this);
	}
	
	/**
	 * Increments pageNo and then asks for that page, so pages come in order; setData counts pageNo
	 * back on failure. Example: with page 2 loaded, pageNo is 2; if the request for page 3 fails,
	 * pageNo returns to 2 and the next call asks for page 3 again.
	 */
	private void doAction(int type) {
		pageNo++;
		QueryResourceListAction action = new QueryResourceListAction(this);
		action.queryResourceList(type, pageNo, 10);
	}
	
	/**
	 * Replaces the getDbList reference with the item list of the reply rather than copying into
	 * it, and records the server's total.
	 */
	private void processResult(String resultCode, String desc, Object data) {
		QueryResourceListResp resp = (QueryResourceListResp) data;

		PaginationSupport<Resource> ps = resp.getPs();
		
		this.getDbList = ps.getItems();
		totalCount = ps.getTotal();
		
		Log.i("totalCount",totalCount+"");

	}
	
	@Override
	public void setData(String resultCode, String desc, Object data) {
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;	// 失败的页下次重新请求
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			// This is sent after processResult, so the handler sees the page that just
			// arrived.
			handler.sendEmptyMessage(HDL_SUCCESS);	
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		//最后一个可见列表项的位置 = 第一个可见项 + 可见项数 - 1 
		Log.d("jiayy","onScroll ");
		// Example: first visible position 15 with 6 rows visible gives 15 + 6 - 1 = 20, which is
		// the footer when the adapter holds 20 rows.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
		Log.d("jiayy","scrollState = "+scrollState+"mLastItem == mTaskListAdapter.getCount() = "+(mLastItem == mAdapter.getCount()));
		// The footer sits at position getCount(), one past the last data row. So this fires only
		// when the footer is the last visible row and scrolling has stopped. Example: with 20
		// rows, the footer is at position 20. Not while the spinner shows a page loading.
		if(mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& pb_load_progress.getVisibility() != View.VISIBLE) { //滚动停止
			Log.e("jiayy","onScrollStateChanged + mStartIndex = "+mStartIndex);
			//设置从第几项开始读取什么数据
			mStartIndex += 10;
			loadMoreData();
		}
	}
	
	/**
	 * Fetches another page only while rows are still missing. Example: totalCount 25 and pageNo 2
	 * gives 20 < 25, so page 3 is requested; after that, 30 >= 25 hides the footer text and
	 * spinner.
	 */
	private void loadMoreData() {
		//读取数据
		if(pageNo*10 < totalCount ){
			// Showing the spinner here also blocks further triggers, because onScrollStateChanged
			// checks for it, until the handler hides it again.
			tv_load_more.setVisibility(android.view.View.VISIBLE);
			pb_load_progress.setVisibility(android.view.View.VISIBLE);
			// The request is started from a new thread; the three-second sleep comes after
			// doAction, so it only keeps this thread alive and does not delay the request.
			new Thread() {
				public void run() {
					Log.d("jiayy","pageNo = "+pageNo);
					doAction(1);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();	
		}else{
			tv_load_more.setVisibility(android.view.View.GONE);
			pb_load_progress.setVisibility(android.view.View.GONE);
		}
	}
	
	/**
	 * Created as a field, so it is bound to the UI thread that builds the activity; every view
	 * change after a reply happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			// Fills in a generic message when none was set; in this handler only HDL_ERROR reads
			// mErrorMessage.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage =  getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(android.view.View.GONE);
				
				// getDbList is cleared after appending, so a repeated HDL_SUCCESS with no new page
				// appends nothing. Once onDestroy has dropped dbList, nothing is appended.
				if (dbList == null) break;
				dbList.addAll(getDbList);
				 getDbList.clear();
				// The list is empty only when the pages loaded so far held no rows, so the toast
				// tells the user there is nothing to show.
				if(dbList != null && 0 == dbList.size()) {
					Toast.makeText(CommonDBZHActivity.this, R.string.no_db, 100).show();
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				
				// Checks the size of the whole list, so the footer is removed only when fewer than
				// 10 rows exist in total. Example: a first page of 7 rows removes it, while 10
				// rows keep it.
				if((dbList != null) && (dbList.size() < 10)){
					handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
				}
				break;
			case HDL_HIDE_SHOW_MORE:
				dbListView.removeFooterView(mMoreView);
				mAdapter.notifyDataSetChanged();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(android.view.View.GONE);
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(android.view.View.GONE);
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				tv_load_more.setText(R.string.load_more_data);
				pb_load_progress.setVisibility(android.view.View.GONE);
				break;
			
			}
		}
	};
	
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away. Setting dbList to null makes
		// getCount return 0 and makes the handler skip any later success.
		mProgressDialog.dismiss();
		super.onDestroy();
		if (dbList != null) {
			dbList = null;
		}
		if (getDbList != null) {
			getDbList = null;
		}
	}

	/**
	 * Caches the four views of a row in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView resourceName;
		TextView resourceType;
		Button see;
		Button intro;
	}
	
	/**
	 * Reads dbList directly rather than holding its own copy; getItem returns null and every id is
	 * 0, so rows are identified only by position.
	 */
	class MyAdapter extends BaseAdapter {
 
	    Context context;
	    public MyAdapter(Context context) {
	      this.context = context;
	    }
	 
	    @Override
	    public int getCount() {
	      return dbList == null ? 0 : dbList.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	      return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	      return 0;
	    }
	 
		/**
		 * Reuses convertView when given one. The two button listeners are set again on every bind
		 * with the current position, so a recycled row opens the resource now shown in it. Each
		 * button passes the Resource under the "resource" key, and both detail screens read that
		 * key.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.common_db_list_item, null);
				holder.resourceName = (TextView) convertView.findViewById(R.id.resource_name);
				holder.resourceType=(TextView)convertView.findViewById(R.id.resource_type);
				holder.see=(Button)convertView.findViewById(R.id.see);
				holder.intro=(Button)convertView.findViewById(R.id.intro);
				convertView.setTag(holder);
	
			} else {
				holder = (ViewHolder) convertView.getTag();
	
			}
			
			holder.resourceName.setText(dbList.get(position).getResourceName());
			holder.resourceType.setText(dbList.get(position).getDataType());
			holder.see.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommonDBZHActivity.this,
							CommonDbWebDetailActivity.class);
					intent.putExtra("resource", dbList.get(position));
					startActivity(intent);
				}
			});
			holder.intro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommonDBZHActivity.this,
							CommonDbDetailActivity.class);
					intent.putExtra("resource", dbList.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
