package com.misaren.mobielibrary.action.resource.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.model.Resource;

/**
 * 功能：查询资源列表服务响应
 */
public class QueryResourceListResp extends BaseResp {
	
	/**
	 * Page of Resource results; it stays null until setPs is called, so callers check it before
	 * use.
	 */
	private PaginationSupport<Resource> ps;

	/**
	 * @return the ps
	 */
	public PaginationSupport<Resource> getPs() {
		return ps;
	}

	/**
	 * @param ps the ps to set
	 */
	public void setPs(PaginationSupport<Resource> ps) {
		this.ps = ps;
	}

	
}
