package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.infomation.QueryInformationListAction;
import com.misaren.mobielibrary.action.infomation.resp.QueryInformationListResp;
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：新到资源（资讯类型2），每页10条，点击底部加载更多
 */
public class NewResourceActivity extends BaseActivity implements View.OnClickListener {

	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;

	private ListView infoListView;
	private View mMoreView;
	private MyAdapter mAdapter;

	private List<Information> infoList = new ArrayList<Information>();
	private List<Information> getInfoList;
	private int pageNo = 0;
	private int totalCount;

	private String mErrorMessage;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_info);
		((TextView) findViewById(R.id.title_name)).setText(R.string.recommend_resource);
		findViewById(R.id.title_left_btn).setOnClickListener(this);

		infoListView = (ListView) findViewById(R.id.info_list);
		mMoreView = getLayoutInflater().inflate(R.layout.footer_more, null);
		infoListView.addFooterView(mMoreView);
		mAdapter = new MyAdapter();
		infoListView.setAdapter(mAdapter);
		infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == infoList.size()) {
					// 加载更多
					doAction();
				} else {
					Intent intent = new Intent(NewResourceActivity.this, NewInfoDetailActivity.class);
					intent.putExtra("info", infoList.get(position));
					startActivity(intent);
				}
			}
		});

		mProgressDialog = UIHelper.getWaitProgressDialog(this,
				getResources().getString(R.string.processing), null);
		doAction();
	}

	//查询下一页
	private void doAction() {
		pageNo++;
		QueryInformationListAction action = new QueryInformationListAction(this);
		action.queryInformationList(2, pageNo, 10);
		mProgressDialog.show();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_left_btn) {
			finish();
		}
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		if ("000000".equals(resultCode)) {
			PaginationSupport<Information> ps = ((QueryInformationListResp) data).getPs();
			getInfoList = ps.getItems();
			totalCount = ps.getTotal();
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if ("888888".equals(resultCode)) {
			// 网络错误
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if ("-1".equals(resultCode)) {
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			if (desc == null || desc.equals("")) {
				mErrorMessage = getResources().getString(R.string.server_error);
			} else {
				mErrorMessage = desc;
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case HDL_SUCCESS:
				if (getInfoList != null) {
					infoList.addAll(getInfoList);
				}
				if (infoList.size() == 0) {
					Toast.makeText(NewResourceActivity.this, R.string.no_info, Toast.LENGTH_SHORT).show();
				}
				// 已全部加载，去掉加载更多
				if (infoList.size() >= totalCount) {
					infoListView.removeFooterView(mMoreView);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case HDL_ERROR:
				pageNo--;
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				pageNo--;
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				pageNo--;
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoList.size();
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.new_info_item, null);
			}
			((TextView) convertView.findViewById(R.id.info_name)).setText(infoList.get(position).getTitle());
			((TextView) convertView.findViewById(R.id.info_time)).setText(infoList.get(position).getPublishTimeStr());
			return convertView;
		}
	}
}
