/*
 * Identity-card screen: reads the cached current user and fills seven text views, each showing a
 * label string followed by one user field.
 */
package com.misaren.mobielibrary.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.BaseActivity;

/**
 * 功能：证件信息，显示当前登录用户的身份信息
 */
public class IDInfomationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_info);
		((TextView) findViewById(R.id.title_name)).setText(R.string.id_info);
		findViewById(R.id.title_left_btn).setOnClickListener(this);

		UserInfo user = CacheDatahepler.getCurrentUser();
		// With no cached user the views keep their layout text.
		if (user != null) {
			// A null field shows the label alone, since setText appends "" in place of null.
			setText(R.id.full_name, R.string.username_label, user.getFullName());
			setText(R.id.id_number, R.string.id_no_label, user.getIdNumber());
			setText(R.id.bar_code, R.string.bar_code_label, user.getBarCode());
			setText(R.id.login_name, R.string.login_name_label, user.getLoginName());
			setText(R.id.start_time, R.string.start_time_label, user.getStartTime());
			setText(R.id.effective_time, R.string.effective_time_label, user.getEffectiveTime());
			setText(R.id.end_time, R.string.end_time_label, user.getEndTime());
		}
	}

	//标签加值
	private void setText(int viewId, int labelId, String value) {
		((TextView) findViewById(viewId)).setText(getString(labelId) + (value == null ? "" : value));
	}

	@Override
	public void onClick(View view) {
		// The title back button is the only view given this listener, so any click closes the
		// screen.
		finish();
	}
}
