/*
 * Serializable news item parsed by Gson from the news list reply; each field is null when it is
 * missing from the JSON.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * 功能：图书馆新闻（首页轮播）
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;// 标题
	private String picUrl;// 图片地址
	private String content;// 内容

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getContent() {
		return content;
	}
}
