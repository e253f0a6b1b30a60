/*
 * Lists Information items for one of three sections, fetching them 10 per page and appending each
 * page as the user reaches the bottom. doAction bumps pageNo and sends the query. setData, which
 * handles a query outcome, stores a good page in getInfoList and posts a code to handler. handler
 * runs on the main thread, appends that page to infoList and refreshes MyAdapter, which reads
 * infoList directly. A footer row is the load trigger: onScroll records the last visible position
 * and onScrollStateChanged calls loadMoreData once the footer is reached while scrolling is idle.
 * The footer spinner also acts as a busy flag, and every result case of handler hides it again so
 * later loads can start.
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
import com.misaren.mobielibrary.action.infomation.QueryInformationListAction;
import com.misaren.mobielibrary.action.infomation.resp.QueryInformationListResp;
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged list of Information items, requested 10 per page. The "remark" extra picks both
 * the title and the query type: "new_msg" uses type 1, "activity_report" uses type 3,
 * "new_resource" uses type 2. Any other value sends no request.
 */
public class NewInfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Codes that setData posts to handler so the UI changes run on the main thread, where the
     * handler was created; HDL_HIDE_SHOW_MORE is posted only by the handler's own success case.
     */
    private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;
    private static final int HDL_HIDE_SHOW_MORE = 4;

    private ListView infoListView;
    private MyAdapter mAdapter;

    /**
     * Every row shown so far, read directly by MyAdapter and set to null in onDestroy.
     */
    private List<Information> infoList = new ArrayList<Information>();
    /**
     * The latest page from processResult, held until the handler appends it to infoList and clears
     * it.
     */
    private List<Information> getInfoList = new ArrayList<Information>();

    private String mErrorMessage;
    private String remark;

    /**
     * Number of the last page requested. doAction increments it before sending and setData
     * decrements it on any failure, so a failed page 3 leaves it at 2 and the next load asks for
     * page 3 again.
     */
    private int pageNo = 0;
    // 下拉加载更多
    private View mMoreView;
    private TextView tv_load_more;
    private ProgressBar pb_load_progress;

    /**
     * Adapter position of the last visible row; it equals infoList.size() exactly when the footer
     * row is on screen.
     */
    private int mLastItem;
    private int mStartIndex = 1; // 记录索引起始位置
    /**
     * Total item count reported by the server, compared with pageNo * 10 in loadMoreData to decide
     * whether more pages exist.
     */
    private int totalCount;
    
    private ProgressDialog mProgressDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_info);
        mProgressDialog = UIHelper.getWaitProgressDialog(this, "",progressDialogCancelListener);
        mProgressDialog.setMessage(this.getResources().getString(R.string.processing));
        
        remark = this.getIntent().getStringExtra("remark");
        this.initViews();
        // Query types are new_msg 1, new_resource 2 and activity_report 3; loadMoreData repeats
        // the same mapping.
        if("new_msg".equals(remark)){
        	this.doAction(1);
        }else if("activity_report".equals(remark)){
        	this.doAction(3);
        }else if("new_resource".equals(remark)){
        	this.doAction(2);
        }
        // Shown after the first request has been sent; the handler's result cases dismiss it.
        mProgressDialog.show();  
    }

    private void initViews() {
    	TextView titleName = (TextView)findViewById(R.id.title_name);
    	
    	if("new_msg".equals(remark)){
    		titleName.setText(R.string.new_msg);
        }else if("activity_report".equals(remark)){
        	titleName.setText(R.string.activity_report);
        }else if("new_resource".equals(remark)){
        	titleName.setText(R.string.recommend_resource);
        }
    	
    	Button back = (Button)findViewById(R.id.title_left_btn);
    	back.setOnClickListener(this);
    	
        infoListView = (ListView) this.findViewById(R.id.info_list);
        infoListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //加载更多
        mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
        mAdapter = new MyAdapter(this);
        // The footer is added before setAdapter so the list can wrap the adapter with footer
        // support; the footer then sits at position infoList.size(), just after the last item.
        infoListView.addFooterView(mMoreView);
        infoListView.setAdapter(mAdapter);
        
        tv_load_more = (TextView) mMoreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) mMoreView.findViewById(R.id.pb_load_progress);
        
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// That position is the footer row, so clicks on it are ignored.
				if(position == NewInfoActivity.this.infoList.size()){
					
				}else{
					Intent intent = new Intent(NewInfoActivity.this,NewInfoDetailActivity.class);
					intent.putExtra("info", NewInfoActivity.this.infoList.get(position));
					// Only new_msg and activity_report pass a remark on, and NewInfoDetailActivity
					// uses it to pick its title; new_resource passes none.
					if("new_msg".equals(remark)){
						intent.putExtra("remark", "new_msg");
					}else if("activity_report".equals(remark)){
						intent.putExtra("remark", "activity_report");
					}
					
					NewInfoActivity.this.startActivity(intent);
				}
				
			}
        	
        });
        infoListView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_btn:
            this.finish();
            break;

        default:
            break;
        }
    }

    /**
     * Requests page pageNo + 1 of the given type with 10 items per page.
     */
    private void doAction(int type) {
    	pageNo++;
        QueryInformationListAction action = new QueryInformationListAction(this);
        action.queryInformationList(type,pageNo,10);
    }

    /**
     * Keeps the items and the total from the response's pagination object; the list and footer
     * updates wait for the handler.
     */
    private void processResult(String resultCode, String desc, Object data) {
        QueryInformationListResp resp = (QueryInformationListResp) data;
        PaginationSupport<Information> ps = resp.getPs();
        getInfoList = ps.getItems();
        totalCount = ps.getTotal();
        Log.i("totalCount", totalCount + "");
    }

    @Override
    public void setData(String resultCode, String desc, Object data) {
        if (!Constant.HTTP_SUCCESS.equals(resultCode)) pageNo--; // 失败的页下次重新请求
        if (Constant.HTTP_SUCCESS.equals(resultCode)) {
            this.processResult(resultCode, desc, data);
            handler.sendEmptyMessage(HDL_SUCCESS);
        } else if (resultCode.equals(Constant.HTTP_ERROR)) {
            // 网络错误
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
        } else if (Constant.SERVER_ERROR.equals(resultCode)) {
            mErrorMessage = this.getResources().getString(R.string.server_error);
            handler.sendEmptyMessage(HDL_SERVER_ERROR);
        } else {
            // For any other result code, the server's desc is shown, or the generic server error
            // text when desc is empty.
            if (desc == null || desc.equals("")) {
                mErrorMessage = this.getResources().getString(R.string.server_error);
            } else {
                mErrorMessage = desc;
            }
            handler.sendEmptyMessage(HDL_ERROR);
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;

            // An empty message falls back to error_msg before any case runs; only HDL_ERROR
            // displays mErrorMessage.
            if (mErrorMessage == null || mErrorMessage.length() == 0) mErrorMessage = getResources().getString(R.string.error_msg);
            switch (what) {
            case HDL_SUCCESS:
            	mProgressDialog.dismiss();
            	// Each result case resets the footer text and hides the spinner, which lets
            	// onScrollStateChanged start another load.
            	tv_load_more.setText(R.string.load_more_data);
        		pb_load_progress.setVisibility(View.GONE);
        		
        		// Append first, then clear, so each page is added exactly once. Once onDestroy has
        		// dropped infoList, nothing is appended.
        		if (infoList == null) break;
        		infoList.addAll(getInfoList);
        		getInfoList.clear();
        		// If nothing has arrived at all, no_info is shown as a toast.
        		if(infoList != null && infoList.size() == 0) {
    				Toast.makeText(NewInfoActivity.this, R.string.no_info, 100).show();
    			}
        		if (mAdapter != null) {
    				mAdapter.notifyDataSetChanged();
    			}
        		// Fewer than 10 rows in total means the first page was also the last, so the
        		// footer is removed. For example, with 7 rows and no footer, mLastItem can reach
        		// only 6 and never equals the count of 7, so no further load starts.
        		if(infoList != null && infoList.size() < 10) {
    				handler.sendEmptyMessage(HDL_HIDE_SHOW_MORE);
    			}
                break;
            case HDL_ERROR:
            	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
                tv_load_more.setText(R.string.load_more_data);
        		pb_load_progress.setVisibility(View.GONE);
                break;
            case HDL_HTTP_ERROR:
            	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), NewInfoActivity.this.getResources()
                        .getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
                tv_load_more.setText(R.string.load_more_data);
        		pb_load_progress.setVisibility(View.GONE);
                break;
            case HDL_SERVER_ERROR:
            	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(),
                        NewInfoActivity.this.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                tv_load_more.setText(R.string.load_more_data);
        		pb_load_progress.setVisibility(View.GONE);
                break;

            case HDL_HIDE_SHOW_MORE:
            	infoListView.removeFooterView(mMoreView);
            	mAdapter.notifyDataSetChanged();
            	break;
            default:
                break;
            }
        };
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	Log.d("jiayy", "onScroll ");
    	// Example: rows 5 to 14 on screen give 5 + 10 - 1 = 14.
    	mLastItem = firstVisibleItem + visibleItemCount - 1;
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	Log.d("jiayy", "scrollState = " + scrollState + "mLastItem == mTaskListAdapter.getCount() = " + (mLastItem == mAdapter.getCount()));
        // Loading starts only once scrolling has stopped with the footer visible, and not while
        // the spinner shows a page loading.
        if (mLastItem == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE
                && pb_load_progress.getVisibility() != View.VISIBLE) {
        	Log.e("jiayy", "onScrollStateChanged + mStartIndex = " + mStartIndex);
            mStartIndex += 10; // 更新索引位置
            loadMoreData();
        }
    }

    private void loadMoreData() {
    	// 数据加载完毕，判断数据是否加载完毕
        if ((pageNo * 10) < totalCount) {
        	tv_load_more.setVisibility(View.VISIBLE);
        	pb_load_progress.setVisibility(View.VISIBLE);
        	
        	// doAction runs on this background thread. The sleep comes after the request and only
        	// keeps this thread alive for 3 seconds.
        	new Thread() {
        		public void run() {
        			Log.d("jiayy", "pageNo = " + pageNo);
        			if("new_msg".equals(remark)){
        				doAction(1);
                    }else if("activity_report".equals(remark)){
                    	doAction(3);
                    }else if("new_resource".equals(remark)){
                    	doAction(2);
                    }
        			try {
        				Thread.sleep(3000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        		};
        	}.start();
        
        } else {
        	tv_load_more.setVisibility(View.GONE);
        	pb_load_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Row views come straight from infoList by position. The click listener also reads infoList
     * rather than getItem, so getItem and getItemId return fixed values.
     */
    class MyAdapter extends BaseAdapter {

        Context context;

        public MyAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. Its two text views are
            // cached in a ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.new_info_item, null);
                holder.infoName = (TextView) convertView.findViewById(R.id.info_name);
                holder.infoTime = (TextView) convertView.findViewById(R.id.info_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.infoName.setText(infoList.get(position).getTitle());
            holder.infoTime.setText(infoList.get(position).getPublishTimeStr());

            return convertView;
        }

    }
    
    class ViewHolder {
        TextView infoName;
        TextView infoTime;
    }

    /**
	 * 对话框取消事件
	 */
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		// The body is empty, so cancelling the wait dialog triggers no further step here.
		@Override
		public void onCancel(DialogInterface dialog) {

		}
	};
	
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away. The lists are nulled afterwards,
		// and the handler's null check and getCount keep a late result from touching them.
		mProgressDialog.dismiss();
		super.onDestroy();
		if(infoList != null)
			infoList = null;
		if(getInfoList != null)
			getInfoList = null;
	}
}
