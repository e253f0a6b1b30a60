/*
 * Shared base for the request classes. getRequestUrl builds the endpoint from stored
 * configuration, and createJSONReq and getResp convert objects to and from JSON with Gson. A
 * subclass starts an HttpThread with itself as the callback and gets the raw reply in onFinish.
 */
package com.misaren.mobielibrary.action;

import com.google.gson.Gson;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：所有服务请求的基类
 */
public abstract class BaseAction {

	protected HttpDataListener dataListener;
	protected HttpThread httpThread;

	/**
	 * 服务地址，保存在配置项ServerAddress下；切换网络时登录界面将其清空
	 */
	protected String getRequestUrl(String name) {
		MainApplation app = MainApplation.getInstance();
		String address = app.getConfigValue(Constant.SERVER_ADDRESS);
		if (address == null || address.length() == 0) {
			address = "http://" + app.getConfigValue(Constant.SERVER_IP) + ":"
					+ app.getConfigValue(Constant.SERVER_PORT) + "/library/";
			app.modifyConfigValue(Constant.SERVER_ADDRESS, address);
		}
		return address + name;
	}

	protected String createJSONReq(BaseReq req) {
		return new Gson().toJson(req);
	}

	protected <T> T getResp(byte[] data, Class<T> clazz) throws Exception {
		// The bytes are decoded as UTF-8, and null data throws here, so every caller ends up in
		// its catch branch.
		return new Gson().fromJson(new String(data, "UTF-8"), clazz);
	}

	/**
	 * 请求结束，data为null表示请求失败
	 */
	public abstract void onFinish(byte[] data);
}
