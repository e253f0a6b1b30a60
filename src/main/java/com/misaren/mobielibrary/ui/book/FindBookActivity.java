/*
 * Search screen on the shared list layout: it shows the search bar and, when the search button is
 * pressed, queries type 1 with the trimmed word.
 */
package com.misaren.mobielibrary.ui.book;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

/**
 * 功能：图书检索，按书名或作者中的检索词查找
 */
public class FindBookActivity extends BookListActivity {

	private EditText wordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName(R.string.find_book);
		findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
		wordEdit = (EditText) findViewById(R.id.search_word);
		findViewById(R.id.search_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.search_btn) {
			String word = wordEdit.getText().toString().trim();
			// A blank or spaces-only word shows search_hint and sends nothing.
			if (word.length() == 0) {
				Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
			} else {
				queryBooks(1, word);
			}
		} else {
			// The title back button still goes to the base handler, which finishes.
			super.onClick(view);
		}
	}
}
