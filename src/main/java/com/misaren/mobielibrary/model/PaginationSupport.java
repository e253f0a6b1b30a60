/*
 * One page of results; for example, total 25 at 10 per page spans 3 pages.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：分页数据
 */
public class PaginationSupport<T> implements Serializable {

	private List<T> items;//当前页数据
	private int total;//总条数

	public List<T> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}
}
