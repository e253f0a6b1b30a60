/*
 * Reply to the book list query. Gson fills bookList from the JSON key of the same name and leaves
 * it null if that key is absent.
 */
package com.misaren.mobielibrary.action.book.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.Book;

import java.util.List;

/**
 * 功能：查询图书列表服务响应
 */
public class QueryBookListResp extends BaseResp {

	private List<Book> bookList;

	public List<Book> getBookList() {
		return bookList;
	}
}
