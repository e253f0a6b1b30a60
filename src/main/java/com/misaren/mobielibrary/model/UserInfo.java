/*
 * Profile of the logged-in user, filled by Gson from the login reply and read back from disk by
 * CacheDatahepler through Java serialization. The fixed serialVersionUID lets a file saved earlier
 * still load after compatible class changes, and all dates are kept as strings.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * 功能：用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;//用户ID
	private String sessionID;//会话ID
	private String loginName;//登录名
	private String fullName;//姓名
	private String idNumber;//身份证号
	private String barCode;//条码号
	private String startTime;//注册日期
	private String effectiveTime;//生效日期
	private String endTime;//截止日期

	public String getUserID() {
		return userID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public String getEndTime() {
		return endTime;
	}

}
