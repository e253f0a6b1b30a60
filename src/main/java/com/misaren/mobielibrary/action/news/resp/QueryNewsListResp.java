/*
 * Reply holding the news list; newsList stays null when the server sends no such key.
 */
package com.misaren.mobielibrary.action.news.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.News;

import java.util.List;

/**
 * 功能：查询新闻列表服务响应
 */
public class QueryNewsListResp extends BaseResp {

	private List<News> newsList;

	public List<News> getNewsList() {
		return newsList;
	}
}
