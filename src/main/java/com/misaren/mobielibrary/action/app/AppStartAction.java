/*
 * Sends the start request with no body, parses the reply into an AppStartResp and hands it to the
 * listener with its result code and description.
 */
package com.misaren.mobielibrary.action.app;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.app.resp.AppStartResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：启动请求，获取启动页图片地址及是否需要验证码
 */
public class AppStartAction extends BaseAction {

	private static final String URL = "appStart.action";//启动接口地址

	public AppStartAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void appStart(){

		// 无参数，请求报文为空
		httpThread = new HttpThread(getRequestUrl(URL), this, null);
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		AppStartResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		// Null data, unreadable JSON or an empty body (Gson then returns null, so getResultCode
		// throws) all reach the listener as HTTP_ERROR with a null resp.
		try{
			resp = getResp(data, AppStartResp.class);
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
