/*
 * Database resource record with descriptive strings and an Integer type that is null when the JSON
 * omits it, so comparing it with an int must guard against unboxing a null.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * 功能：数据库资源
 */
public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resourceName;//数据库名称
	private String dataType;//检索方式
	private String url;//登录网址
	private Integer type;//类型：1中文，2外文
	private String publishTimeStr;//创建时间
	private String refer;//咨询
	private String tips;//提示
	private String introduce;//简介

	public String getResourceName() {
		return resourceName;
	}

	public String getDataType() {
		return dataType;
	}

	public String getUrl() {
		return url;
	}

	public Integer getType() {
		return type;
	}

	public String getPublishTimeStr() {
		return publishTimeStr;
	}

	public String getRefer() {
		return refer;
	}

	public String getTips() {
		return tips;
	}

	public String getIntroduce() {
		return introduce;
	}
}
