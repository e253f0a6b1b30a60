/*
 * Fetches the consultation conversation for a user and session, and hands a TroubleShowResp to the
 * listener along with the result code and description.
 */
package com.misaren.mobielibrary.action.consult;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.consult.req.TroubleShowReq;
import com.misaren.mobielibrary.action.consult.resp.TroubleShowResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：查询在线咨询的对话记录
 */
public class TroubleShowAction extends BaseAction {

	private static final String URL = "troubleShow.action";//对话记录接口地址

	public TroubleShowAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * userName and sessionID are written to the body as given; a null value drops its key from the
	 * JSON.
	 */
	public void troubleShow(String userName, String sessionID) {

		//参数
		TroubleShowReq req = new TroubleShowReq();
		req.setUserName(userName);
		req.setSessionID(sessionID);
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		TroubleShowResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		try {
			// On success resp holds the record. On null data or unparsable text the catch sends
			// HTTP_ERROR and resp stays null.
			resp = getResp(data, TroubleShowResp.class);
			//返回码
			resultCode = resp.getResultCode();
			//返回码描述
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}

		dataListener.setData(resultCode, desc, resp);
	}

}
