/*
 * Login reply; userInfo is null when the JSON has no userInfo key.
 */
package com.misaren.mobielibrary.action.user.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.UserInfo;

/**
 * 功能：登录返回
 */
public class LoginResp extends BaseResp {

	private UserInfo userInfo;//用户信息

	public UserInfo getUserInfo() {
		return userInfo;
	}

}
