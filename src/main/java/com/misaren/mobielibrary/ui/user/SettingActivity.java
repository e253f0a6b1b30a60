/*
 * Settings menu: its rows open the comments, online-consult and message screens, and the exit row
 * sends the EXIT_ACTION broadcast.
 */
package com.misaren.mobielibrary.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.library.AddMessageActivity;
import com.misaren.mobielibrary.ui.library.CommendsActivity;
import com.misaren.mobielibrary.ui.library.ConsultOnlineActivity;

/**
 * 功能：设置：意见反馈、在线咨询、读者留言、退出
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		((TextView) findViewById(R.id.title_name)).setText(R.string.setting);
		// The back button and the four rows share this one listener, which dispatches by view id
		// in onClick.
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.setting_comments).setOnClickListener(this);
		findViewById(R.id.setting_consult).setOnClickListener(this);
		findViewById(R.id.setting_message).setOnClickListener(this);
		findViewById(R.id.setting_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_comments:
			startActivity(new Intent(this, CommendsActivity.class));
			break;
		case R.id.setting_consult:
			startActivity(new Intent(this, ConsultOnlineActivity.class));
			break;
		case R.id.setting_message:
			startActivity(new Intent(this, AddMessageActivity.class));
			break;
		case R.id.setting_exit:
			// 退出程序
			sendBroadcast(new Intent(MainApplation.EXIT_ACTION));
			break;
		// The title back button has no case of its own, so its click lands here and closes the
		// screen; any other unmatched view does the same.
		default:
			finish();
			break;
		}
	}
}
