/*
 * Logs a user in through one endpoint with two request shapes: login sends name, password,
 * verification code and uid, while login2 sends only name and password. Both post a JSON LoginReq
 * on a new HttpThread. onFinish parses the reply into a LoginResp and passes code, description and
 * response to the listener.
 */
package com.misaren.mobielibrary.action.user;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.user.req.LoginReq;
import com.misaren.mobielibrary.action.user.resp.LoginResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：登录
 */
public class LoginAction extends BaseAction {

	private static final String URL = "login.action";//登录接口地址
	
	public LoginAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	public void login(String loginName, String password, String verificationCode, String uid){

		//参数
		LoginReq req = new LoginReq();
		req.setLoginName(loginName);
		req.setPassword(password);
		req.setVerificationCode(verificationCode);
		req.setUid(uid);
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}
	
	/**
	 * 通过登录名，密码登录
	 * @param loginName
	 * @param password
	 */
	public void login2(String loginName, String password){
		// Verification code and uid are left unset here, so the request carries whatever LoginReq
		// holds for them by default.
		LoginReq req = new LoginReq();
		req.setLoginName(loginName);
		req.setPassword(password);
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}
	
	@Override
	public void onFinish(byte[] data) {
		LoginResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";
		
		try{
			resp = getResp(data, LoginResp.class);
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

		// Reached on success and on failure alike, so the listener hears exactly once per reply.
		dataListener.setData(resultCode, desc, resp);
	}

}
