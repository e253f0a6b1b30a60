/*
 * Paged query body. Because the fields are int, all three are always serialized, as 0 when never
 * set, and unlike Integer fields they cannot be omitted.
 */
package com.misaren.mobielibrary.action.infomation.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：查询资讯列表请求
 */
public class QueryInformationListReq extends BaseReq {

	private int type;//资讯类型
	private int pageNo;//页码
	private int countPerPage;//每页条数

	public void setType(int type) {
		this.type = type;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}
}
