/*
 * Shared list screen titled booking_information, filled by query type 5 as soon as it is created.
 */
package com.misaren.mobielibrary.ui.book;

import android.os.Bundle;

import cn.ixleRia.NjutcmMobileLibrary.R;

/**
 * 功能：预约信息
 */
public class YuyueActivity extends BookListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName(R.string.booking_information);
		queryBooks(5, null);
	}
}
