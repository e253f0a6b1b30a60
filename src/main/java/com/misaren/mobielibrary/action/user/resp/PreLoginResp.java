/*
 * Pre-login reply. Gson fills the untyped map values as strings, Doubles, lists or nested maps,
 * following the JSON.
 */
package com.misaren.mobielibrary.action.user.resp;

import com.misaren.mobielibrary.action.BaseResp;

import java.util.Map;

/**
 * 功能：预登录返回，map中sessionID为会话，data为验证码图片字节（逗号分隔）
 */
public class PreLoginResp extends BaseResp {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

}
