/*
 * Collects a message from the user (name, phone, email, title, text), checks it, and submits it to
 * the server. A click on the commit button runs getMsg, isValidate and doAction, in that order,
 * and shows the wait dialog. setData turns the server's result code into a message for the
 * main-thread handler. That message dismisses the dialog and shows a toast. On success the screen
 * closes after a delay; on a session error the user is sent to LoginActivity.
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
import com.misaren.mobielibrary.action.message.AddMessageAction;
import com.misaren.mobielibrary.ui.ActivityCollecter;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

/**
 * 项目名：NjutcmMobileLibrary
 * 描述：添加留言Activity
 */
public class AddMessageActivity extends BaseActivity implements View.OnClickListener {
	
    /**
     * Message codes that setData posts to the handler, one for each kind of result.
     */
    private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;
    private static final int HDL_SESSIONID_ERROR = 4;
    
    private ProgressDialog mProgressDialog;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText messageEdit;
    private EditText titleEdit;
    private String name;
    private String phone;
    private String email;
    private String message;
    private String title;
    
    // 错误信息
    private String mErrorMessage;
    
    /**
     * Created on the thread that builds the activity, so every case runs where the dialog and
     * toasts may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Gives HDL_ERROR a fallback text when no message was set before it.
            if (mErrorMessage == null || mErrorMessage.length() == 0){
                mErrorMessage = getResources().getString(R.string.error_msg);
            }
            switch (what) {
            case HDL_SUCCESS:
                mProgressDialog.dismiss();
                Toast.makeText(AddMessageActivity.this, R.string.commit_success, Toast.LENGTH_SHORT).show();
                // The screen stays up one second after the success toast. It then finishes with
                // RESULT_CANCELED and hands back the Intent that started it.
                handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent in = getIntent();
		                setResult(RESULT_CANCELED, in);
		                finish();
					}
				}, 1000);
                break;
            case HDL_ERROR:
                mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), mErrorMessage,
                        Toast.LENGTH_LONG).show();
                break;
            case HDL_HTTP_ERROR:
                mProgressDialog.dismiss();
                Toast.makeText(
                        MainApplation.getInstance(),
                        getResources().getString(
                                R.string.server_connect_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case HDL_SERVER_ERROR:
                mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(),
                        getResources().getString(R.string.server_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case HDL_SESSIONID_ERROR:
                mProgressDialog.dismiss();
                // A session error sends the user to LoginActivity with a "sessionID" extra, then
                // calls ActivityCollecter.finishAll().
                Intent intent = new Intent(AddMessageActivity.this,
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
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_message);
        initViews();

        // Made after the views are set up, but shown only after a form passes checking and is
        // sent.
        mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources()
                .getString(R.string.processing), null);
    }
    
    private void initViews() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(R.string.add_message);
        Button back = (Button) findViewById(R.id.title_left_btn);
        back.setOnClickListener(this);	// 该按钮设置监听器。
        
        nameEdit = (EditText)findViewById(R.id.your_name);
        phoneEdit = (EditText)findViewById(R.id.your_phone);
        emailEdit = (EditText)findViewById(R.id.your_email);
        messageEdit = (EditText)findViewById(R.id.your_message);
        titleEdit = (EditText)findViewById(R.id.your_title);
        
        Button commitBtn = (Button)findViewById(R.id.add_message);
        commitBtn.setOnClickListener(this);
    }

	// 获取文本信息。
    private void getMsg(){
    	// Each field is trimmed, so a field holding only spaces counts as empty in isValidate.
    	name = nameEdit.getText().toString().trim();
    	phone = phoneEdit.getText().toString().trim();
    	email = emailEdit.getText().toString().trim();
    	title = titleEdit.getText().toString().trim();
    	message = messageEdit.getText().toString().trim();
    }
    
    // 非空及邮箱格式检验。
    protected boolean isValidate(){
		
		// Checks run in a fixed order: name, message, email, email format, title, phone. Only the
		// first failure is shown. Example: with name and email both empty, only the name toast
		// appears and the method returns false.
		boolean accessed = false;

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.your_name_null, Toast.LENGTH_LONG)
				    .show();
		}
		else if (TextUtils.isEmpty(message)) {
			Toast.makeText(this, R.string.your_content_null, Toast.LENGTH_LONG)
				    .show();
		}
		else if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, R.string.your_email_null, Toast.LENGTH_LONG)
				    .show();
		}
		else {
			// The part after @ must be one or more word groups, each ending in a dot, then at
			// least two more word characters.
			String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
			if (!email.matches(EMAIL_REGEX)) {
			    Toast.makeText(this, R.string.email_format_error,  Toast.LENGTH_LONG)
			            .show();
			}
			else if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, R.string.your_title_null, Toast.LENGTH_LONG)
				    .show();
			}
			else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, R.string.your_phone_null, Toast.LENGTH_LONG)
				    .show();
			}
			else {
				accessed = true;
			}
		}			
		return accessed;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_message:
        	getMsg();	// 获取文字信息
        	// The fields must be read into the String members first, because isValidate and
        	// doAction use those members and not the edit boxes.
        	if (isValidate()) {
        		doAction();
            	// Shown after the request starts; the result reaches the handler only after this
            	// click handler returns.
            	mProgressDialog.show();
			}
            break;
        case R.id.title_left_btn:
            finish();
            break;
        default:
            break;
        }
    }

	private void doAction() {
        AddMessageAction action = new AddMessageAction(this);
        // The arguments go in the order name, title, phone, email, message, which is not the order
        // the fields are read in.
        action.addMessage(name, title, phone, email, message);
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {

		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			// The HDL_SERVER_ERROR case shows its own server_error text, not mErrorMessage.
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else if (Constant.SESSION_ERROR.equals(resultCode)) {
            // Set before the message is sent, but the HDL_SESSIONID_ERROR case opens the login
            // screen and shows no toast.
            mErrorMessage = getResources().getString(R.string.session_error);
            handler.sendEmptyMessage(HDL_SESSIONID_ERROR);
        } else {
			// Any other code uses the server's description if there is one, and the generic server
			// error text otherwise.
			if (desc != null && !desc.equals(""))
				mErrorMessage = desc;
			else
				mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_ERROR);
		}
		
	}
}
