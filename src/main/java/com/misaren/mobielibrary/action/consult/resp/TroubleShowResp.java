/*
 * Reply holding the conversation; content is null when the server leaves that key out.
 */
package com.misaren.mobielibrary.action.consult.resp;

import com.misaren.mobielibrary.action.BaseResp;

/**
 * 功能：对话记录响应
 */
public class TroubleShowResp extends BaseResp {

	private String content;//对话记录（HTML）

	public String getContent() {
		return content;
	}
}
