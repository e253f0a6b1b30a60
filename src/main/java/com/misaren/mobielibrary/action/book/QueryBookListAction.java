/*
 * Sends a book list query of the given type and search text with the stored session ID, and passes
 * the parsed QueryBookListResp to the listener.
 */
package com.misaren.mobielibrary.action.book;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.book.req.QueryBookListReq;
import com.misaren.mobielibrary.action.book.resp.QueryBookListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：查询图书列表
 */
public class QueryBookListAction extends BaseAction {

	private static final String URL = "queryBookList.action";//查询图书列表接口地址

	public QueryBookListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void queryBookList(int type, String content) {
		//参数
		QueryBookListReq req = new QueryBookListReq();
		// type is sent as a plain int whose meaning the server decides; the codes are listed on
		// QueryBookListReq.
		req.setType(type);
		req.setContent(content);
		req.setSessionID(MainApplation.getInstance().getConfigValue(Constant.SESSION_ID));
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryBookListResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		try {
			// Null data, unreadable JSON or an empty body all yield HTTP_ERROR, the exception
			// message as desc, and a null resp.
			resp = getResp(data, QueryBookListResp.class);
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
