/*
 * Shared list screen titled recommended_reading and filled right away by query type 2, with no
 * search word.
 */
package com.misaren.mobielibrary.ui.library;

import android.os.Bundle;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.ui.book.BookListActivity;

/**
 * 功能：推荐阅读
 */
public class RecommendedReadingActivity extends BookListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName(R.string.recommended_reading);
		queryBooks(2, null);
	}
}
