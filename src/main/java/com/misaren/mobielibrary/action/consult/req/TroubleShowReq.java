/*
 * JSON body naming whose conversation to fetch; Gson writes userName and sessionID under exactly
 * those names.
 */
package com.misaren.mobielibrary.action.consult.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：对话记录请求
 */
public class TroubleShowReq extends BaseReq {

	private String userName;//登录名
	private String sessionID;//会话ID

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
