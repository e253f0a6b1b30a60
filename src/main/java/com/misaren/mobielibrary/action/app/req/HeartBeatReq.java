/*
 * Request body for the heartbeat, carrying the last update time and the session id; either may be
 * null if it is not yet cached.
 */
package com.misaren.mobielibrary.action.app.req;

import com.misaren.mobielibrary.action.BaseReq;

public class HeartBeatReq extends BaseReq{
	private String judgeTime;
	private String sessionID;
	

	public String getJudgeTime() {
		return judgeTime;
	}

	public void setJudgeTime(String judgeTime) {
		this.judgeTime = judgeTime;
	}
	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	
}
