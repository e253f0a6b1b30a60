/*
 * Lists current or past loans: a "borrowOrReturnflag" extra equal to "return" queries type 4 under
 * return_book, and any other value or no extra queries type 3 under borrowed_book.
 */
package com.misaren.mobielibrary.ui.book;

import android.os.Bundle;

import cn.ixleRia.NjutcmMobileLibrary.R;

/**
 * 功能：当前借阅（borrowed）或借阅历史（return），由borrowOrReturnflag决定
 */
public class BorrowedOrReturnBookActivity extends BookListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("return".equals(getIntent().getStringExtra("borrowOrReturnflag"))) {
			setTitleName(R.string.return_book);
			queryBooks(4, null);
		} else {
			setTitleName(R.string.borrowed_book);
			queryBooks(3, null);
		}
	}
}
