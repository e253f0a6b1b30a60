/*
 * Article record filled by Gson from the search reply. The underscore in publication_date is the
 * JSON key itself, since Gson maps keys to field names unchanged.
 */
package com.misaren.mobielibrary.model;

/**
 * 功能：学术文章
 */
public class Articles {

	private String title;//标题
	private String author;//作者
	private String publication_date;//发表时间
	private String abstracts;//摘要
	private String link;//文章链接

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublication_date() {
		return publication_date;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getLink() {
		return link;
	}
}
