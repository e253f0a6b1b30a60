/*
 * Request body for the article search. Gson writes all three fields, and the int fields go out as
 * 0 when their setters are never called.
 */
package com.misaren.mobielibrary.action.articles.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：查询文章列表请求
 */
public class QueryArticlesListReq extends BaseReq {

	private String content;//检索词
	private int pageNo;//页码
	private int countPerPage;//每页条数

	public void setContent(String content) {
		this.content = content;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}
}
