/*
 * Collects a feedback form (name, phone, email, message), checks it on the device and sends it
 * through AddSuggestionAction while a wait dialog is shown. A tap on commit runs getMsg, then
 * isValidate, then doAction. The outcome comes back through setData, which turns the result code
 * into one of the HDL_* message codes for the handler. The handler dismisses the dialog and shows
 * a toast; on success it closes the screen after one second, and on a session error it opens
 * LoginActivity instead. mErrorMessage is the text that setData and the handler share.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.suggestion.AddSuggestionAction;
import com.misaren.mobielibrary.ui.ActivityCollecter;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

//意见反馈
public class CommendsActivity extends BaseActivity implements View.OnClickListener{
	
	
	 /**
	  * Form inputs, bound once in initViews. The String fields below hold their trimmed text as
	  * read by getMsg at the last commit tap.
	  */
	 private EditText emailEdit;
	 private EditText phoneEdit;
	 private EditText nameEdit;
	 private EditText messageEdit;
	 private String name;
	 private String phone;
	 private String email;
	 private String message;
	 
	 /**
	  * Built in onCreate after initViews and shown only after a request has been sent; each
	  * handler branch except the default one dismisses it.
	  */
	 private ProgressDialog mProgressDialog;
	 /**
     * 错误消息
     */
    private String mErrorMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commends);
		initViews();
		mProgressDialog = UIHelper.getWaitProgressDialog(this,
                getResources().getString(R.string.processing), null);
		
	}
	
	//初始化view 加监听事件
	private void initViews()
	{
		// The title bar's left button works as back: onClick finishes the activity when it is
		// tapped.
		TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(R.string.comments);
        Button back = (Button)findViewById(R.id.title_left_btn);
        back.setOnClickListener(this);
        
        nameEdit = (EditText) findViewById(R.id.your_name);
		phoneEdit = (EditText) findViewById(R.id.your_phone);
		emailEdit = (EditText) findViewById(R.id.your_email);
		messageEdit = (EditText) findViewById(R.id.your_message);
		Button commit = (Button)findViewById(R.id.commit);
		commit.setOnClickListener(this);
	}
	
	 //获取数据
    private void getMsg() {
		// Must run before isValidate and doAction, which read these fields rather than the views.
		// Because of the trim, a field holding only spaces counts as empty.
		name = nameEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		message = messageEdit.getText().toString().trim();
		
	}
	
    //校验输入数据格式
	protected boolean isValidate() {
		
		boolean isValid = false;
		// 空判断
		if (TextUtils.isEmpty(name)) {
			// 不能为空给出对应的提示
			Toast.makeText(this, R.string.your_name_null, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		else if(!StringUtils.isEmpty(email))
		{
			String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
			if (!email.matches(EMAIL_REGEX)) {
				Toast.makeText(this, R.string.email_format_error,
						Toast.LENGTH_LONG).show();
				return false;
			}
			else if(TextUtils.isEmpty(message))
			{
				Toast.makeText(this, R.string.your_message_null,
						Toast.LENGTH_LONG).show();
				return false;
			}
			else {
				isValid = true;
			}
		}
		else if(TextUtils.isEmpty(message))
		{
			Toast.makeText(this, R.string.your_message_null,
					Toast.LENGTH_LONG).show();
			return false;
		}
		else {
			return true;
		}
		return isValid;
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		// getMsg runs first so that isValidate sees the text from this tap. A failed check only
		// shows a toast and leaves the screen open for editing.
		case R.id.commit:
			//添加提交事件
			getMsg();
			if(isValidate())
			{
				doAction();
				mProgressDialog.show();
			}
			break;
		default:
			break;
		}

	}

	//添加action提交数据
	private void doAction() {
		AddSuggestionAction action = new AddSuggestionAction(this);
		action.addSuggestion(name, phone, email, message);
	}

	/**
     * 向Activity返回数据
     */
    @Override
    public void setData(String resultCode, String desc, Object data) {
        // resultCode must be non-null, since the HTTP_ERROR branch calls equals on it. For an
        // unknown code, a non-empty desc becomes the error text; otherwise the generic server
        // error string is used.
        if (Constant.HTTP_SUCCESS.equals(resultCode)) {
            // 提交成功
            handler.sendEmptyMessage(HDL_SUCCESS);
        } else if (resultCode.equals(Constant.HTTP_ERROR)) {
            // 网络错误，给出相应的提示
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
        } else if (Constant.SERVER_ERROR.equals(resultCode)) {
            // 服务器处理错误
            mErrorMessage = getResources().getString(R.string.server_error);
            handler.sendEmptyMessage(HDL_SERVER_ERROR);

        } else if (Constant.SESSION_ERROR.equals(resultCode)) {
            // 会话错误
            mErrorMessage = getResources().getString(R.string.session_error);
            handler.sendEmptyMessage(HDL_SESSIONID_ERROR);

        } else {
            // 调用接口失败
            if (desc != null && !desc.equals("")) {
                mErrorMessage = desc;
            } else {
                mErrorMessage = getResources().getString(R.string.server_error);
            }
            handler.sendEmptyMessage(HDL_ERROR);
        }
       
    }

   /**
    * Built when the activity is constructed, so its messages run on that thread's looper, where
    * the dialog, toasts and navigation are handled. Before the switch, an empty mErrorMessage is
    * replaced by the generic error_msg, but only the HDL_ERROR branch shows mErrorMessage; the
    * network and server branches show fixed strings.
    */
   private Handler handler = new Handler(){
	   @Override
	    public void handleMessage(Message msg) {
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
	              //提示用户
					Toast toast = Toast.makeText(CommendsActivity.this,
							R.string.commit_success, Toast.LENGTH_SHORT);
					toast.show();
					//延迟关闭当前界面
					handler.postDelayed(new Runnable() {
						public void run() {
							// Posted on the same handler, so the screen closes about one second
							// after the success toast appears.
							finish();

						}
					}, 1000);
	               
	            }
	            break;
	            // 失败
	            case HDL_ERROR:
	                // 取消等待对话框
	                mProgressDialog.dismiss();
	                Toast.makeText(MainApplation.getInstance(), mErrorMessage,
	                        Toast.LENGTH_LONG).show();
	                break;
	            case HDL_HTTP_ERROR :
	                // 取消等待对话框
	                mProgressDialog.dismiss();
	                Toast.makeText(MainApplation.getInstance(),
	                        getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();

	                break;

	            case HDL_SERVER_ERROR:
	                mProgressDialog.dismiss();
	                Toast.makeText(MainApplation.getInstance(),
	                        getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();

	                break;
	            case HDL_SESSIONID_ERROR:
	                // 取消等待对话框
	                mProgressDialog.dismiss();

	                // A session error abandons the feedback: it opens LoginActivity with a
	                // "sessionID" extra and then calls ActivityCollecter.finishAll().
	                Intent intent = new Intent(CommendsActivity.this,
	                        LoginActivity.class);
	                intent.putExtra("sessionID", "sessionID");
	                startActivity(intent);
	                ActivityCollecter.finishAll();
	                break;
	            default:
	                break;
	        }
	    }
	   
   };

   /**
    * Message codes passed from setData to the handler; they only need to be distinct from one
    * another.
    */
   private static final int HDL_SUCCESS = 0;
   private static final int HDL_ERROR = 1;
   private static final int HDL_HTTP_ERROR = 2;
   private static final int HDL_SERVER_ERROR = 3;
   private static final int HDL_SESSIONID_ERROR = 4;
}
