/*
 * Search entry screen: the box may be prefilled from the "searchStr" extra, and the search button
 * opens AcademicSearchResultActivity with the trimmed box text under the same key.
 */
package com.misaren.mobielibrary.ui.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.ui.BaseActivity;

/**
 * 功能：学术搜索，输入检索词后打开搜索结果页面
 */
public class AcademicSearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academic_search);

		((TextView) findViewById(R.id.title_name)).setText(R.string.academic_search);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		// 首页带来的检索词
		String searchStr = getIntent().getStringExtra("searchStr");
		// Without the extra the box keeps its layout content.
		if (searchStr != null) {
			searchEdit.setText(searchStr);
		}
		findViewById(R.id.search_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.search_btn:
			Intent intent = new Intent(this, AcademicSearchResultActivity.class);
			// Sent as is, even when empty; this screen does no check and stays open underneath the
			// results.
			intent.putExtra("searchStr", searchEdit.getText().toString().trim());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
