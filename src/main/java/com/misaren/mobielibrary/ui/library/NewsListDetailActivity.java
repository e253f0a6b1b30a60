/*
 * Shows the title and HTML-rendered content of the serializable "news" extra.
 */
package com.misaren.mobielibrary.ui.library;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.News;
import com.misaren.mobielibrary.ui.BaseActivity;

/**
 * 功能：新闻详情，显示extra news的标题和内容
 */
public class NewsListDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		((TextView) findViewById(R.id.title_name)).setText(R.string.news_detail);
		findViewById(R.id.title_left_btn).setOnClickListener(this);

		News news = (News) getIntent().getSerializableExtra("news");
		// Without the extra, or with null content, the matching views keep their layout text.
		if (news != null) {
			((TextView) findViewById(R.id.news_title)).setText(news.getTitle());
			if (news.getContent() != null) {
				((TextView) findViewById(R.id.news_content)).setText(Html.fromHtml(news.getContent()));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the title back button uses this listener, so any click closes the screen.
		finish();
	}
}
