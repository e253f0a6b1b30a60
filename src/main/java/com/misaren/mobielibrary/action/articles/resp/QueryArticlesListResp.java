/*
 * Reply to the article search. articlesList is null when the JSON has no such key, so callers must
 * check it before iterating.
 */
package com.misaren.mobielibrary.action.articles.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.Articles;

import java.util.List;

/**
 * 功能：查询文章列表响应
 */
public class QueryArticlesListResp extends BaseResp {

	private List<Articles> articlesList;//文章列表

	public List<Articles> getArticlesList() {
		return articlesList;
	}
}
