/*
 * Submits a reader message with name, title, phone, email and text plus the stored session ID, and
 * reports only the result code and description to the listener.
 */
package com.misaren.mobielibrary.action.message;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.action.message.req.AddMessageReq;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：提交读者留言
 */
public class AddMessageAction extends BaseAction {

	private static final String URL = "addMessage.action";//读者留言接口地址

	public AddMessageAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * None of the arguments is checked here; null ones are simply left out of the JSON.
	 */
	public void addMessage(String name, String title, String phone, String email, String message) {

		//参数，带上当前会话
		AddMessageReq req = new AddMessageReq();
		req.setName(name);
		req.setTitle(title);
		req.setPhone(phone);
		req.setEmail(email);
		req.setMessage(message);
		// The session ID is read from configuration at send time rather than passed in by the
		// caller.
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
			// The reply is parsed as a bare BaseResp. Null data, bad JSON or an empty body all
			// become HTTP_ERROR with resp left null.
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
