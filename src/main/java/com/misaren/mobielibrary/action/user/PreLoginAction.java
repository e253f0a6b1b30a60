/*
 * Calls the pre-login endpoint with no request body and delivers the parsed PreLoginResp, with its
 * result code and description, to the listener. On any parse failure the listener gets HTTP_ERROR,
 * the exception text and possibly a null response.
 */
package com.misaren.mobielibrary.action.user;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.user.resp.PreLoginResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：预登录
 */
public class PreLoginAction extends BaseAction {

	private static final String URL = "preLogin.action";//预登录接口地址
	
	public PreLoginAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	public void preLogin(){

		// The null third argument means no JSON request body is built for this call.
		httpThread = new HttpThread(getRequestUrl(URL), this, null);
		httpThread.start();
	}
	
	@Override
	public void onFinish(byte[] data) {
		PreLoginResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";
		
		try{
			resp = getResp(data, PreLoginResp.class);
			//返回码
			resultCode = resp.getResultCode();
			//返回码描述
			desc = resp.getDesc();
			
			resultCode.equals(Constant.HTTP_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}

		dataListener.setData(resultCode, desc, resp);
	}

}
