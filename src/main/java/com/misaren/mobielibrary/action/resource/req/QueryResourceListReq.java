/*
 * Resource query body using Integer fields, so any field left unset is null and Gson omits it from
 * the JSON instead of sending 0.
 */
package com.misaren.mobielibrary.action.resource.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：查询资源列表请求
 */
public class QueryResourceListReq extends BaseReq {

	private Integer type;//类型：1中文，2外文
	private Integer pageNo;//页码
	private Integer countPerPage;//每页条数

	public void setType(Integer type) {
		this.type = type;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public void setCountPerPage(Integer countPerPage) {
		this.countPerPage = countPerPage;
	}
}
