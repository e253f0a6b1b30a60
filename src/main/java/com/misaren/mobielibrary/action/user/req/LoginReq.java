/*
 * Login body. Gson writes loginName, password, verificationCode and uid under those names, and any
 * of them left null is left out of the JSON.
 */
package com.misaren.mobielibrary.action.user.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * 功能：登录请求参数
 */
public class LoginReq extends BaseReq {

	private String loginName;//登录名
	private String password;//密码
	private String verificationCode;//验证码
	private String uid;//验证码对应的会话

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
