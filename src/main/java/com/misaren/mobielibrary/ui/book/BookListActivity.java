/*
 * Base list screen for the book pages: a subclass sets the title with setTitleName and calls
 * queryBooks with a type code and an optional search word. queryBooks starts a QueryBookListAction
 * that reports back through setData, which only records the result or error text in fields and
 * posts a code to the handler. The handler belongs to the thread that built the activity. It
 * dismisses the wait dialog, then refreshes the shared list, shows a toast, or sends the user to
 * login.
 */
package com.misaren.mobielibrary.ui.book;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.book.QueryBookListAction;
import com.misaren.mobielibrary.action.book.resp.QueryBookListResp;
import com.misaren.mobielibrary.adapter.FindBookAdapter;
import com.misaren.mobielibrary.model.Book;
import com.misaren.mobielibrary.ui.ActivityCollecter;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：图书列表界面基类，子类设置标题并按类型查询
 */
public class BookListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Codes passed from setData to the handler through Message.what; they only need to be
	 * distinct.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_SESSIONID_ERROR = 4;

	/**
	 * Backing list owned by the adapter; it is emptied and refilled in place and never replaced,
	 * so the adapter keeps pointing at the data it draws.
	 */
	private List<Book> bookList = new ArrayList<Book>();
	/**
	 * Latest server result, handed from setData to the handler; may be null.
	 */
	private List<Book> getBookList;
	private FindBookAdapter mAdapter;

	private ProgressDialog mProgressDialog;
	private String mErrorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.book_list);
		mAdapter = new FindBookAdapter(this, bookList);
		listView.setAdapter(mAdapter);
		// One dialog per screen, reused by every query.
		mProgressDialog = UIHelper.getWaitProgressDialog(this,
				getResources().getString(R.string.processing), null);
	}

	//设置标题
	protected void setTitleName(int resId) {
		((TextView) findViewById(R.id.title_name)).setText(resId);
	}

	/**
	 * 查询图书列表
	 * @param type 列表类型
	 * @param content 检索词
	 */
	protected void queryBooks(int type, String content) {
		// A fresh action per query, with this activity as the listener that receives its setData
		// call.
		QueryBookListAction action = new QueryBookListAction(this);
		action.queryBookList(type, content);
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
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			getBookList = ((QueryBookListResp) data).getBookList();
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (Constant.HTTP_ERROR.equals(resultCode)) {
			// 网络错误
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else if (Constant.SESSION_ERROR.equals(resultCode)) {
			// 会话错误
			handler.sendEmptyMessage(HDL_SESSIONID_ERROR);
		} else {
			// Unknown codes show the server's description, or the generic server_error text when
			// it is null or empty.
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
			// Dismissed before the switch so every code, including unknown ones, closes the
			// dialog.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case HDL_SUCCESS:
				bookList.clear();
				if (getBookList != null) {
					bookList.addAll(getBookList);
				}
				mAdapter.notifyDataSetChanged();
				// A null or empty result clears whatever an earlier query showed and then shows
				// books_not_found.
				if (bookList.size() == 0) {
					Toast.makeText(BookListActivity.this, R.string.books_not_found, Toast.LENGTH_SHORT).show();
				}
				break;
			case HDL_ERROR:
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SESSIONID_ERROR:
				// 会话失效，重新登录
				Intent intent = new Intent(BookListActivity.this, LoginActivity.class);
				intent.putExtra("sessionID", "sessionID");
				startActivity(intent);
				ActivityCollecter.finishAll();
				break;
			default:
				break;
			}
		}
	};
}
