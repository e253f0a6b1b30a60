/*
 * Base activity that drops the title bar and stays registered with ActivityCollecter for its
 * lifetime; setData does nothing unless overridden.
 */
package com.misaren.mobielibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.misaren.mobielibrary.util.http.HttpDataListener;

/**
 * 功能：Activity基类，无标题栏，并加入ActivityCollecter
 */
public class BaseActivity extends Activity implements HttpDataListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, which subclasses call after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityCollecter.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollecter.removeActivity(this);
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
	}
}
