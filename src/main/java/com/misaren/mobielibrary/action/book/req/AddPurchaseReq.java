/*
 * JSON body for a purchase suggestion. Field names become the JSON keys, so renaming a field
 * changes what the server receives.
 */
package com.misaren.mobielibrary.action.book.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：读者荐购请求
 */
public class AddPurchaseReq extends BaseReq {

	private String title;// 书名
	private String author;// 作者
	private String publisher;// 出版社
	private String sessionID;// 会话ID

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
