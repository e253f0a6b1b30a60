/*
 * Shows one Information item, passed in the "info" extra, as HTML in a WebView, titled according
 * to the "remark" extra. onCreate reads the item, then initViews sets the title and the WebView
 * settings and calls initData to render the content. No request is sent on this path. setData and
 * handler turn result codes into toasts as NewInfoActivity does, but without footer handling.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;

public class NewInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;

    private Information info;
    private WebView webView;
    
    private String mErrorMessage;
    private ProgressDialog mProgressDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_info_detail);
        
        // initData depends on this extra being present, since it reads the content directly.
        info = (Information) this.getIntent().getSerializableExtra("info");
        this.initViews();
    }

    private void initViews() {
    	TextView titleName = (TextView)findViewById(R.id.title_name);
    	String remark = this.getIntent().getStringExtra("remark");
    	// Only new_msg and activity_report change the title; any other remark, including the
    	// missing one from new_resource, keeps the layout's own text.
    	if("new_msg".equals(remark)){
    		titleName.setText(R.string.info_detail);
        }else if("activity_report".equals(remark)){
        	titleName.setText(R.string.activity_detail);
        }
    	Button back = (Button)findViewById(R.id.title_left_btn);
    	back.setOnClickListener(this);
    	webView = (WebView) findViewById(R.id.webview);
    	
    	WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// Scripts in the content can run, and built-in zoom lets the user zoom within the limits
		// set by the viewport tag in initData.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		
    	this.initData();
    }
    
    private void initData(){
    	String str = info.getContent();
		// The prepended viewport meta tag makes the page fit the device width, start at 0.8 scale
		// and allow zooming out to 0.4.
		str = "<meta name=\"viewport\" content=\"width=device-width,user-scalable=yes, minimum-scale=0.4, initial-scale=0.8,target-densitydpi=low-dpi\" />" + str;
		Log.e("info.getContent()", str);
		// With a null base URL the page's base becomes about:blank, so relative links and images
		// in the content have no server to resolve against.
		webView.loadDataWithBaseURL(null, str, "text/html", "utf_8", null);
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

    private void doAction() {
    	
    }

    private void processResult(String resultCode, String desc, Object data) {
    }

    @Override
    public void setData(String resultCode, String desc, Object data) {
        // Any code other than success, HTTP_ERROR or SERVER_ERROR shows the server's desc, or the
        // server_error text when desc is empty.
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
                break;
            case HDL_ERROR:
            	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
                break;
            case HDL_HTTP_ERROR:
            	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), NewInfoDetailActivity.this.getResources()
                        .getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
                break;
            case HDL_SERVER_ERROR:
            	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(),
                        NewInfoDetailActivity.this.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        };
    };

}
