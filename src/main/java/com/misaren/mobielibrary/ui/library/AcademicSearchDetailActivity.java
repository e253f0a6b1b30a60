/*
 * Article viewer: loads the "url" extra into a WebView and keeps followed links inside it. Both
 * the title back button and the back key step back through web history before closing the screen.
 */
package com.misaren.mobielibrary.ui.library;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.ui.BaseActivity;

/**
 * 功能：用WebView打开文章链接（extra：url），返回时先退回网页历史
 */
public class AcademicSearchDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_info_detail);
		((TextView) findViewById(R.id.title_name)).setText(R.string.academic_search);
		findViewById(R.id.title_left_btn).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		// 点击的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps navigation in this WebView, so each
				// followed page adds to the history that goBack uses.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// The back key is consumed here so it never reaches the default finish while history
			// remains.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
