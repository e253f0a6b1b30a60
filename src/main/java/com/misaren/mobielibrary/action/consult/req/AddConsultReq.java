/*
 * JSON body for a consultation question. Gson serializes the four private fields by name and omits
 * any that are null, so renaming a field sends a different key.
 */
package com.misaren.mobielibrary.action.consult.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：在线咨询提问请求
 */
public class AddConsultReq extends BaseReq {

	private String userName;//登录名
	private String sessionID;//会话ID
	private String nickName;//姓名
	private String question;//问题

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
