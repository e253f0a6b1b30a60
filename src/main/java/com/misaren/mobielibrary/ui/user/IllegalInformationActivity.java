/*
 * Shared list screen titled illegal_information and filled right away by query type 6, with no
 * search word.
 */
package com.misaren.mobielibrary.ui.user;

import android.os.Bundle;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.ui.book.BookListActivity;

/**
 * 功能：违章信息
 */
public class IllegalInformationActivity extends BookListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName(R.string.illegal_information);
		queryBooks(6, null);
	}
}
