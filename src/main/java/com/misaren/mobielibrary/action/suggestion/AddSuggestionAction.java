/*
 * Submits feedback with name, phone, email and message plus the stored session ID, and passes the
 * plain result code and description to the listener.
 */
package com.misaren.mobielibrary.action.suggestion;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.action.suggestion.req.AddSuggestionReq;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：提交意见反馈
 */
public class AddSuggestionAction extends BaseAction {

	private static final String URL = "addSuggestion.action";//意见反馈接口地址

	public AddSuggestionAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void addSuggestion(String name, String phone, String email, String message) {

		//参数，带上当前会话
		AddSuggestionReq req = new AddSuggestionReq();
		req.setName(name);
		req.setPhone(phone);
		req.setEmail(email);
		req.setMessage(message);
		// The session ID comes from stored configuration at send time, not from the caller; a null
		// value leaves the key out.
		req.setSessionID(MainApplation.getInstance().getConfigValue(Constant.SESSION_ID));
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
			// Only the common fields are read. Any exception, such as null data or an empty body,
			// gives HTTP_ERROR, the exception message and a null resp.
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
