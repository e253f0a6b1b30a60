/*
 * Sends a heartbeat request to heartBeat.action and reports the parsed reply to the listener given
 * in the constructor. heart reads the last update time and session id from MainApplation's config
 * cache, wraps them in HeartBeatReq and starts an HttpThread with this action as its callback.
 * onFinish then turns the returned bytes into a HeartBeatResp.
 */
package com.misaren.mobielibrary.action.app;

import android.util.Log;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.app.req.HeartBeatReq;
import com.misaren.mobielibrary.action.app.resp.HeartBeatResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class HeartBeatAction extends BaseAction{

	private static final String URL="heartBeat.action";

	public HeartBeatAction(HttpDataListener dataListener) {
		 this.dataListener = dataListener;
	}
	
	/**
	 * heartBeat
	 */
	public void heart(){
		String judgeTime=MainApplation.getInstance().getConfigValue("last_update_time");
		String sessionID=MainApplation.getInstance().getConfigValue("SessionID");
		Log.i("judgeTime+sessionID", "judgeTime:"+judgeTime);
		HeartBeatReq req=new HeartBeatReq();
		req.setJudgeTime(judgeTime);
		req.setSessionID(sessionID);
		httpThread=new HttpThread(getRequestUrl(URL),this,createJSONReq(req));
		httpThread.start();
	}
	
	@Override
	public void onFinish(byte [] data) {
		// On any parse failure the listener receives Constant.HTTP_ERROR, the exception message
		// and a null response.
		HeartBeatResp heartBeatResp=null;
		String resultCode;
		String desc;
		try {
			heartBeatResp = getResp(data, HeartBeatResp.class);
			resultCode = heartBeatResp.getResultCode();
			desc=heartBeatResp.getDesc();
			
		} catch (Exception e) {
			e.printStackTrace();
			resultCode=Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, heartBeatResp);
	}
	

}
