/*
 * Purchase-recommendation form: on commit the trimmed title is checked, and only a non-empty one
 * starts an AddPurchaseAction with title, author and publisher while a wait dialog shows. The
 * action's reply arrives in setData, which stores any error text and posts a code to the handler.
 * The handler dismisses the dialog and then confirms and closes the screen a second later, shows
 * an error toast, or sends the user to login.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.book.AddPurchaseAction;
import com.misaren.mobielibrary.ui.ActivityCollecter;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

/**
 * 功能：读者荐购，书名必填
 */
public class RecommendPurchaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Codes passed from setData to the handler via Message.what; the same values as in the book
	 * list screen.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_SESSIONID_ERROR = 4;

	private EditText titleEdit;
	private EditText authorEdit;
	private EditText publisherEdit;

	/**
	 * Created once in onCreate and reused for each commit.
	 */
	private ProgressDialog mProgressDialog;
	private String mErrorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_purchase);
		((TextView) findViewById(R.id.title_name)).setText(R.string.readers_recommended_buy);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.book_title);
		authorEdit = (EditText) findViewById(R.id.book_author);
		publisherEdit = (EditText) findViewById(R.id.book_publisher);
		findViewById(R.id.commit).setOnClickListener(this);
		mProgressDialog = UIHelper.getWaitProgressDialog(this,
				getResources().getString(R.string.processing), null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.commit:
			// Trimmed first, so a title of only spaces counts as empty and nothing is sent.
			String title = titleEdit.getText().toString().trim();
			// 书名必填
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, R.string.book_title_null, Toast.LENGTH_LONG).show();
			} else {
				// Author and publisher are trimmed but not checked; an empty field is sent as an
				// empty string.
				AddPurchaseAction action = new AddPurchaseAction(this);
				action.addPurchase(title, authorEdit.getText().toString().trim(),
						publisherEdit.getText().toString().trim());
				mProgressDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			// 提交成功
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
			// The server's description is used when it has text; otherwise the generic
			// server_error string is used.
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so every outcome closes the dialog.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case HDL_SUCCESS:
				// The confirmation toast shows first; finish is posted 1000 ms later on this same
				// handler.
				Toast.makeText(RecommendPurchaseActivity.this, R.string.commit_success, Toast.LENGTH_SHORT).show();
				//延迟关闭当前界面
				handler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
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
				Intent intent = new Intent(RecommendPurchaseActivity.this, LoginActivity.class);
				// Same session-expiry path as the book list screen: login is started first, then
				// ActivityCollecter.finishAll runs.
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
