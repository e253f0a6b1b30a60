/*
 * Information item parsed from a paged reply; content is HTML and publishTimeStr is kept as a
 * plain string.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * 功能：资讯（新闻公告、新到资源、活动报道）
 */
public class Information implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;//标题
	private String publishTimeStr;//发布时间
	private String content;//内容（HTML）

	public String getTitle() {
		return title;
	}

	public String getPublishTimeStr() {
		return publishTimeStr;
	}

	public String getContent() {
		return content;
	}
}
