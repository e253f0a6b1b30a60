/*
 * Holds the common reply fields; Gson fills these private fields directly, without setters.
 */
package com.misaren.mobielibrary.action;

/**
 * 功能：服务响应基类
 */
public class BaseResp {

	private String resultCode;//返回码
	private String desc;//返回码描述

	public String getResultCode() {
		return resultCode;
	}

	public String getDesc() {
		return desc;
	}
}
