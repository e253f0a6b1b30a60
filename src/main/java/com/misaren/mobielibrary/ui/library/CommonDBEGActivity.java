/*
 * Shows a paged list of resources fetched with QueryResourceListAction (type 2, ten per page) and
 * loads the next page when the user scrolls to the footer. doAction raises pageNo and sends the
 * request. The reply reaches setData, which on success lets processResult stage the page in
 * getDbList and record totalCount, then hands control to the handler. The handler appends the
 * staged page to dbList, refreshes MyAdapter and resets the footer, or shows an error toast.
 * Scroll callbacks track the last visible row and call loadMoreData, which requests another page
 * only while the pages already fetched cover fewer than totalCount items.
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

public class CommonDBEGActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private int mStartIndex = 1;
	private ListView dbListView;
	private MyAdapter mAdapter;
	private View mMoreView;
	/**
	 * Number of the last page requested. It is raised before each request and lowered again in
	 * setData if the request fails, so a failed page is asked for again next time.
	 */
	private int pageNo = 0;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	/**
	 * Position of the last visible row, counting the footer, updated on every scroll callback.
	 */
	private int mLastItem;
	 /**
     * 错误消息
     */
	private String mErrorMessage;
	private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;
    private static final int HDL_HIDE_SHOW_MORE = 4;
    private ProgressDialog mProgressDialog;
	/**
	 * dbList holds every page shown so far and backs the adapter. getDbList holds only the latest
	 * page between processResult and the handler, which moves its items into dbList and then
	 * clears it.
	 */
	private List<Resource> dbList = new ArrayList<Resource>();
	/**
	 * Total item count reported by the server with the latest page; loadMoreData compares it with
	 * pageNo * 10.
	 */
	private int totalCount;
	private List<Resource> getDbList = new ArrayList<Resource>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_db_list);
		mProgressDialog = UIHelper.getWaitProgressDialog(this, "",
                progressDialogCancelListener);
        mProgressDialog.setMessage(getResources().getString(R.string.processing));
		initViews();
		// Requests page 1: pageNo starts at 0 and doAction raises it before sending.
		doAction(2);
		mProgressDialog.show();
	}
	
	private void initViews() {
		dbListView = (ListView) findViewById(R.id.db_list);
		dbListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The footer holds the load-more text and spinner. It is added before setAdapter and sits
		// at position dbList.size(), one past the last data row.
		mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
		mAdapter = new MyAdapter(this);
		dbListView.addFooterView(mMoreView);
		dbListView.setAdapter(mAdapter);
		tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) mMoreView.findViewById(R.id.pb_load_progress);
		dbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position == dbList.size())
				{
					
				}
				
			}
		});
		dbListView.setOnScrollListener(this);
	}
	
	/**
	 * Draws one row per entry of dbList, and returns a count of 0 once onDestroy has set dbList to
	 * null.
	 */
	class MyAdapter extends BaseAdapter {
		 Context context;
		 
		 public MyAdapter(Context context)
		 {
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
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled through the ViewHolder tag, so the child views are looked up
				// only when a row is first inflated.
				ViewHolder holder = null;
				if(convertView == null)
				{
					 holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.common_db_list_item,null);
					holder.resourceName = (TextView)convertView.findViewById(R.id.resource_name);
					holder.resourceType = (TextView)convertView.findViewById(R.id.resource_type);
					holder.see = (Button) convertView.findViewById(R.id.see);
					holder.intro = (Button) convertView.findViewById(R.id.intro);
					convertView.setTag(holder);
				}
				else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.resourceName.setText(dbList.get(position).getResourceName()); //名称
				holder.resourceType.setText(dbList.get(position).getDataType());//类型
				// Listeners are set again on every bind so that a recycled row opens the resource
				// at its current position, not the one it was first built for. see opens
				// CommonDbWebDetailActivity and intro opens CommonDbDetailActivity, each with the
				// Resource as the "resource" extra.
				holder.see.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CommonDBEGActivity.this, CommonDbWebDetailActivity.class);
						intent.putExtra("resource", dbList.get(position));
						startActivity(intent);
						
					}
				});
				
				holder.intro.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CommonDBEGActivity.this, CommonDbDetailActivity.class);
						intent.putExtra("resource", dbList.get(position));
						startActivity(intent);
					}
				});
	
				return convertView;
			} 
	}
	
	class ViewHolder {
		Button intro;
		TextView resourceName;
		TextView resourceType;
		Button see;
	}

	private void doAction( int type) {
		// Raising pageNo first means the number sent is the page being requested; setData undoes
		// the raise if the request fails.
		pageNo += 1;
		QueryResourceListAction action = new QueryResourceListAction(this);
		action.queryResourceList(type, pageNo, 10);
		
	}

	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
        }
    };
	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Example: with pageNo at 2, a network error drops it back to 1, so the next scroll to the
		// footer asks for page 2 again.
		if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--;	// 失败的页下次重新请求
		 if (Constant.HTTP_SUCCESS.equals(resultCode))
	        {
	            // 查询成功
	            processResult(resultCode, desc, data);
	            handler.sendEmptyMessage(HDL_SUCCESS);
	        }
	        else if (resultCode.equals(Constant.HTTP_ERROR))
	        {
	            // 网络错误，给出相应的提示
	            handler.sendEmptyMessage(HDL_HTTP_ERROR);
	        }
	        else if (Constant.SERVER_ERROR.equals(resultCode))
	        {
	            // 服务器处理错误
	            mErrorMessage = getResources().getString(R.string.server_error);
	            handler.sendEmptyMessage(HDL_SERVER_ERROR);
	        }
	        else
	        {
	            // 调用接口失败
	            if(desc != null && !desc.equals(""))
	            {
	                mErrorMessage = desc;
	            }
	            else
	            {
	                mErrorMessage = getResources().getString(R.string.server_error);
	            }
	            handler.sendEmptyMessage(HDL_ERROR);
	        }
	}
	
	 /**
	  * data must be a QueryResourceListResp. The page's items replace getDbList instead of being
	  * added to it, so the handler must move them into dbList before the next reply arrives.
	  */
	 private void processResult(String resultCode, String desc, Object data)
	 {
		 QueryResourceListResp result = (QueryResourceListResp) data;
		 PaginationSupport<Resource> ps = result.getPs();
		 getDbList = ps.getItems();
		 totalCount = ps.getTotal();
		 Log.i("totalCount", totalCount+"");
	 }

    /**
     * Its messages run on the looper of the thread that constructed the activity, which is where
     * the list, footer and toasts are changed.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            if(mErrorMessage == null || mErrorMessage.length() == 0)
            {
                mErrorMessage = getResources().getString(R.string.error_msg);
            }
            switch (what) {
                // 成功
                case HDL_SUCCESS:
                {
                    // 取消等待对话框
                    mProgressDialog.dismiss();
                    // Every outcome resets the footer text and hides the spinner, which lets the
                    // scroll check in onScrollStateChanged fire again.
                    tv_load_more.setText(R.string.load_more_data);
			    	pb_load_progress.setVisibility(View.GONE);
				      //追加本页数据，界面已销毁时不再追加
				     if (dbList == null) break;
				     dbList.addAll(getDbList);
					 getDbList.clear();
				     
				    //  当没有数据时给出提示
				     if(dbList != null && dbList.size() == 0)
				     {
				        Toast toast = Toast.makeText(CommonDBEGActivity.this, R.string.no_db, 100);
						toast.show();
				     }
				     if (mAdapter != null) {
						 	mAdapter.notifyDataSetChanged();
							}
					//  数据不足一页时隐藏加载更多
				     if(dbList != null && dbList.size() < 10)
				     {
				    	 // A total list shorter than one page means there are no more pages, so
				    	 // the footer is dropped. mLastItem can then never equal the adapter
				    	 // count, so no further scroll loads happen. Example: 7 items after page 1
				    	 // hide the footer; exactly 10 keep it.
				    	 handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
				    	 
				     }
                }
                break;
                // 失败
                case HDL_ERROR:
                    // 取消等待对话框
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(), mErrorMessage,
                            Toast.LENGTH_LONG).show();
                    tv_load_more.setText(R.string.load_more_data);
			    	pb_load_progress.setVisibility(View.GONE);
                    break;
                case HDL_HTTP_ERROR :
                    // 取消等待对话框
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(),
                            getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();

                    tv_load_more.setText(R.string.load_more_data);
			    	pb_load_progress.setVisibility(View.GONE);
                    break;

                case HDL_SERVER_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(),
                            getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();

                    tv_load_more.setText(R.string.load_more_data);
			    	pb_load_progress.setVisibility(View.GONE);
                    break;
                case HDL_HIDE_SHOW_MORE:
                    // Handled as a separate queued message, after the success message has
                    // finished.
                    dbListView.removeFooterView(mMoreView);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

   
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
    		int visibleItemCount, int totalItemCount) {
    	Log.d("jiayy","onScroll ");
    	 // Example: with 10 data rows and the footer all on screen, first 0 and count 11 give 10,
    	 // which equals getCount() and is what onScrollStateChanged waits for.
    	 mLastItem = firstVisibleItem + visibleItemCount - 1;
		
		
	}


	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		Log.d("jiayy","scrollState = "+scrollState +"mLastItem == mTaskListAdapter.getCount() = "+(mLastItem == mAdapter.getCount()));
        // Loads more only when the footer is visible and scrolling has stopped, so a fling
        // triggers at most once when it settles; not while the spinner shows a page loading.
        if (mLastItem == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE
                && pb_load_progress.getVisibility() != View.VISIBLE) {
            Log.e("jiayy", "onScrollStateChanged + mStartIndex = " + mStartIndex);
            mStartIndex = mStartIndex + 10;
            loadMoreData();
        }
		
	}
	
	/**
	 * Example: totalCount 25 and pageNo 2 give 20 < 25, so page 3 is requested. After that, pageNo
	 * is 3 and 30 ≥ 25 hides the footer text and spinner instead.
	 */
	private void loadMoreData() {
		//当页面大于总数据所需分页的页面，则说明已到了数据总条数,
		if(pageNo * 10 < totalCount)
		{
			// Showing the spinner also blocks further triggers from onScrollStateChanged until the
			// handler hides it again.
			tv_load_more.setVisibility(View.VISIBLE);
	    	pb_load_progress.setVisibility(View.VISIBLE);
	    	new Thread() {
				public void run() {
					Log.d("jiayy", "pageNo = " + pageNo);
					doAction(2);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
				
			}.start();
		}else {
			// The footer view stays attached to the list; only its text and spinner are hidden.
			tv_load_more.setVisibility(View.GONE);
	    	pb_load_progress.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	protected void onDestroy() {
		// The wait dialog is dismissed before the activity is torn down so that it does not stay
		// on screen.
		mProgressDialog.dismiss();
		super.onDestroy();
		// The handler's null check relies on dbList being cleared here, and the adapter's getCount
		// falls back to 0.
		if(dbList != null)
		{
			dbList = null;
		}
		if(getDbList != null)
		{
			getDbList = null;
		}
	}
}
