/*
 * Response to app start, holding version-update info and the start-page background address along
 * with a verification flag.
 */
package com.misaren.mobielibrary.action.app.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.AppVersion;

public class AppStartResp extends BaseResp {
	
	private AppVersion newVersion;//版本更新信息
	private String imgUrl;//启动页背景资源地址
	/**
	 * An Integer, so it stays null when never set; comparing it as an int needs a null check
	 * first.
	 */
	private Integer verificationFlat;
	
	public AppVersion getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(AppVersion newVersion) {
		this.newVersion = newVersion;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getVerificationFlat() {
		return verificationFlat;
	}

	public void setVerificationFlat(Integer verificationFlat) {
		this.verificationFlat = verificationFlat;
	}
	
}
