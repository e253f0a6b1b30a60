/*
 * Book entry read from the list reply. Counts such as available and totalCount arrive as strings
 * and must be parsed before any arithmetic. The fixed UID keeps Java-serialized copies readable
 * after compatible changes.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * 功能：图书
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;// 书名
	private String bookType;// 类别
	private String author;// 作者
	private String available;// 可借复本
	private String publisher;// 出版社
	private String totalCount;// 馆藏复本

	public String getTitle() {
		return title;
	}

	public String getBookType() {
		return bookType;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvailable() {
		return available;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getTotalCount() {
		return totalCount;
	}
}
