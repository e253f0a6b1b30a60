/*
 * Main screen: it loads the layout, wires the two tab buttons to swap fragments in main_container,
 * shows the home fragment first and starts UpdateDateService.
 */
package com.misaren.mobielibrary.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.fragment.HomeFragment;
import com.misaren.mobielibrary.fragment.PersonCenterFragment;
import com.misaren.mobielibrary.service.UpdateDateService;

/**
 * 功能：主界面，切换首页与个人中心，并启动心跳服务
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 标题，由两个Fragment设置
	public static TextView tNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Because the field is static, it keeps pointing at the view of the most recently created
		// MainActivity.
		tNameText = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.home_btn).setOnClickListener(this);
		findViewById(R.id.person_btn).setOnClickListener(this);
		showFragment(new HomeFragment());
		// 启动心跳服务
		startService(new Intent(this, UpdateDateService.class));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_btn:
			// Each tap builds a new fragment and replaces the current one, so no fragment state
			// carries over between switches.
			showFragment(new HomeFragment());
			break;
		case R.id.person_btn:
			showFragment(new PersonCenterFragment());
			break;
		default:
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		// commit is asynchronous, so the swap happens on a later pass of the main thread.
		getFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
	}
}
