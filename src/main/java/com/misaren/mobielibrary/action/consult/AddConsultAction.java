/*
 * Posts a consultation question using the user name, session ID and nick name given by the caller,
 * then reports the result code and description to the listener.
 */
package com.misaren.mobielibrary.action.consult;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.action.consult.req.AddConsultReq;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：在线咨询提问
 */
public class AddConsultAction extends BaseAction {

	private static final String URL = "addConsult.action";//提问接口地址

	public AddConsultAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * @param question 已按UTF-8进行URL编码的问题
	 */
	public void addConsult(String userName, String sessionID, String nickName, String question) {

		//参数
		AddConsultReq req = new AddConsultReq();
		req.setUserName(userName);
		// Unlike the purchase, message and feedback requests, this one takes the session ID from
		// the caller, not from stored configuration.
		req.setSessionID(sessionID);
		req.setNickName(nickName);
		req.setQuestion(question);
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		BaseResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		try {
			// Any exception leaves resp null and sends HTTP_ERROR with the exception message,
			// which can itself be null.
			resp = getResp(data, BaseResp.class);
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
