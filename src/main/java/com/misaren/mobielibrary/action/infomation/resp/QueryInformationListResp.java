/*
 * Paged information reply. Gson reads the declared generic type of ps, so its items deserialize as
 * Information objects.
 */
package com.misaren.mobielibrary.action.infomation.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.PaginationSupport;

/**
 * 功能：查询资讯列表响应
 */
public class QueryInformationListResp extends BaseResp {

	private PaginationSupport<Information> ps;//分页数据

	public PaginationSupport<Information> getPs() {
		return ps;
	}
}
