/*
 * Runs an online consultation screen where the conversation is HTML fetched from the server and
 * shown in a WebView. The user name, session ID and full name read from the app config are sent
 * with both requests. One request adds the typed question; the other fetches the conversation and
 * is repeated every five seconds by a Timer. Replies arrive through setData, which marks a success
 * with its kind in arg1, and the handler then loads the HTML, or clears the input and fetches
 * again. onDestroy cancels the timer.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.consult.AddConsultAction;
import com.misaren.mobielibrary.action.consult.TroubleShowAction;
import com.misaren.mobielibrary.action.consult.resp.TroubleShowResp;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ConsultOnlineActivity extends BaseActivity implements View.OnClickListener {
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_SEND_ERROR = 4;
	/**
	 * A result code that setData turns into the send_error message and HDL_SEND_ERROR.
	 */
	private static final String HTTP_SEND_ERROR = "305001";
	/**
	 * Request kinds, carried in arg1 of the success message so the handler knows whether to show
	 * HTML or reset the input.
	 */
	private static final int HTTP_ADD = 1;
	private static final int HTTP_SHOW = 2;
	private ProgressDialog mProgressDialog;
	private String userName;
	private String sessionID;
	private String nickName;
	private EditText questionEdit;
	private String question;
	/**
	 * HTML of the latest conversation reply, set in setData before the success message is posted,
	 * so the handler always sees it ready.
	 */
	private String content;
	private WebView webview;
	/**
	 * Holds the kind of the last request sent. A success tells its own kind, because the timer's
	 * reload may be sent while a question is still being added.
	 */
	private int httpType;
	private String mErrorMessage;
	private Timer timer;

	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.consult_online);
	    mProgressDialog = UIHelper.getWaitProgressDialog(this, getString(R.string.processing), null);
	    nickName=MainApplation.getInstance().getConfigValue("FullName");
	    sessionID=MainApplation.getInstance().getConfigValue("SessionID");
	    userName=MainApplation.getInstance().getConfigValue("LoginName");
	    initViews();//页面初始化
	    doShowAction();
	    
	    timer = new Timer();  
		// The first reload runs five seconds after creation and then every five seconds, on the
		// Timer's own thread rather than the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				doShowAction();
			}
		}, 5000, 5000);
	  }
	
	private void initViews() {

	    Button back=(Button)findViewById(R.id.back);
	    back.setOnClickListener(this);
	    
	    questionEdit=(EditText)findViewById(R.id.question);   

	    Button send=(Button)findViewById(R.id.send);
	    send.setOnClickListener(this);

	    webview = (WebView) findViewById(R.id.webview);
	    WebSettings settings = webview.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		
	}
	
	
	@Override
	public void onClick(View v) {
		
	    switch(v.getId()) {
	    case R.id.back:
	      finish();
	    break;
	    case R.id.send:
	    	// Trimmed text is sent only if it is not empty; it is URL-encoded as UTF-8, a charset
	    	// every Java platform must support, so the catch is not expected to run.
	    	question = questionEdit.getText().toString().trim();
	    	if(!StringUtils.isEmpty(question)) {
	    		try {
					question = URLEncoder.encode(question, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			   doAddAction();
		   }
	    	
	    break;
	    }

	  }
	private void doAddAction() {
		httpType = HTTP_ADD;
	    AddConsultAction action=new AddConsultAction(this);
	    action.addConsult(userName, sessionID, nickName, question);
	}
	
	private void doShowAction() {
		httpType = HTTP_SHOW;
	    TroubleShowAction action=new TroubleShowAction(this);
	    action.troubleShow(userName, sessionID);
	}
	
	private void processResult(String resultCode, String desc, Object data){
	    TroubleShowResp resp=(TroubleShowResp) data;
	    content = resp.getContent();
	}
	
	@Override
	public void setData(String resultCode, String desc, Object data) {
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			// The kind comes from the reply's class: a TroubleShowResp means a fetch, and any
			// other payload is counted as an added question.
			int type = data instanceof TroubleShowResp ? HTTP_SHOW : HTTP_ADD;
			if(HTTP_SHOW == type) {
				processResult(resultCode, desc, data);
			}
			handler.sendMessage(handler.obtainMessage(HDL_SUCCESS, type, 0));	
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (HTTP_SEND_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.send_error);
			handler.sendEmptyMessage(HDL_SEND_ERROR);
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
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage =  getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				if(HTTP_SHOW == msg.arg1) {
					// Each fetch replaces the whole page with the newest HTML rather than adding
					// to it.
					webview.loadDataWithBaseURL(null, content, "text/html", "utf_8", null);
				}else if(HTTP_ADD == msg.arg1) {
					// After a question is added, the input and the stored question are cleared and
					// a fetch is sent at once, so the new question appears; the dialog stays up
					// until that reply is handled.
					questionEdit.setText("");
					question = null;
					doShowAction();
					mProgressDialog.show();
				}
				break;
			
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				break;
			// Shows the same stored message as HDL_ERROR, but for a shorter time.
			case HDL_SEND_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the five-second reloads, so no more requests are sent after the screen
		// is gone.
		if(timer != null) {
			timer.cancel();
		}
	}
	
}
