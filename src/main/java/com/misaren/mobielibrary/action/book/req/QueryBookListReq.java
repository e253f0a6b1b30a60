package com.misaren.mobielibrary.action.book.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：查询图书列表请求
 * type：1 检索，2 推荐阅读，3 在借，4 已还，5 预约，6 违章
 */
public class QueryBookListReq extends BaseReq {

	private int type;// 列表类型
	private String content;// 检索词
	private String sessionID;// 会话ID

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
