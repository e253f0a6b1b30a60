/*
 * JSON body for feedback. Field names become the JSON keys and Gson's default settings omit null
 * fields, so renaming a field or passing null changes what the server receives.
 */
package com.misaren.mobielibrary.action.suggestion.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：意见反馈请求
 */
public class AddSuggestionReq extends BaseReq {

	private String name;//姓名
	private String phone;//电话
	private String email;//电子邮箱
	private String message;//内容
	private String sessionID;//会话ID

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
