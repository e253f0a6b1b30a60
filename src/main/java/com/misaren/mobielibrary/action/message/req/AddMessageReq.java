/*
 * JSON body for a reader message. Gson writes each private field under its own name and skips null
 * ones, so passing null for phone or email drops that key, while an empty string keeps it.
 */
package com.misaren.mobielibrary.action.message.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：读者留言请求
 */
public class AddMessageReq extends BaseReq {

	private String name;//姓名
	private String title;//标题
	private String phone;//电话
	private String email;//电子邮箱
	private String message;//留言内容
	private String sessionID;//会话ID

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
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
