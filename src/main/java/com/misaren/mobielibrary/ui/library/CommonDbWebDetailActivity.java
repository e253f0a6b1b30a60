/*
 * Opens the URL of the Resource received under the "resource" extra in a WebView and keeps
 * followed links inside that view. Both the title back button and the Back key go one page back in
 * the WebView history while there is one, and close the screen once there is none.
 */
package com.misaren.mobielibrary.ui.library;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.Resource;
import com.misaren.mobielibrary.ui.BaseActivity;

public class CommonDbWebDetailActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView;
	private Resource resource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_info_detail);
		resource = (Resource) getIntent().getSerializableExtra("resource");
		initViews();
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText(R.string.userd_db);
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);

		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		
		initData();
	}
	
	private void initData(){
		webView.loadUrl(resource.getUrl());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isComsumed;
		// The Back key is always consumed here, so it either steps back a page or finishes, and
		// never reaches the default handling; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			isComsumed = true;
		} else {
			isComsumed = super.onKeyDown(keyCode, event);
		}

		return isComsumed;
	}

}
