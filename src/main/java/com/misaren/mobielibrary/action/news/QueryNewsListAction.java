/*
 * Requests the news list with no body and hands the parsed QueryNewsListResp, or null on failure,
 * to the listener with its result code and description.
 */
package com.misaren.mobielibrary.action.news;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.news.resp.QueryNewsListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：查询新闻列表
 */
public class QueryNewsListAction extends BaseAction {

	private static final String URL = "queryNewsList.action";//查询新闻列表接口地址

	public QueryNewsListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void queryNewsList() {
		//无参数
		httpThread = new HttpThread(getRequestUrl(URL), this, null);
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryNewsListResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		try {
			// Null data throws inside getResp, and an empty body makes resp null so getResultCode
			// throws; either way the catch reports HTTP_ERROR.
			resp = getResp(data, QueryNewsListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}

		dataListener.setData(resultCode, desc, resp);
	}

}
