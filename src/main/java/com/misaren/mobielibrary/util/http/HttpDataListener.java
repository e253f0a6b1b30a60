package com.misaren.mobielibrary.util.http;

/**
 * 功能：接收服务器返回数据的监听器
 */
public interface HttpDataListener {

	/**
	 * @param resultCode 返回码
	 * @param desc 返回码描述
	 * @param data 服务响应对象
	 */
	void setData(String resultCode, String desc, Object data);
}
