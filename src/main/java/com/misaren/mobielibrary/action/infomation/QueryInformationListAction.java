/*
 * Requests one page of information items of a given type and passes the parsed
 * QueryInformationListResp, with its page items and total, to the listener.
 */
package com.misaren.mobielibrary.action.infomation;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.infomation.req.QueryInformationListReq;
import com.misaren.mobielibrary.action.infomation.resp.QueryInformationListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：查询资讯列表（1新闻公告，2新到资源，3活动报道）
 */
public class QueryInformationListAction extends BaseAction {

	private static final String URL = "queryInformationList.action";//查询资讯列表接口地址

	public QueryInformationListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * No session is sent, and the paging values go through unchanged. For example, type 1, pageNo
	 * 2 and countPerPage 10 produce {"type":1,"pageNo":2,"countPerPage":10}.
	 */
	public void queryInformationList(int type, int pageNo, int countPerPage) {

		//参数
		QueryInformationListReq req = new QueryInformationListReq();
		req.setType(type);
		req.setPageNo(pageNo);
		req.setCountPerPage(countPerPage);
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryInformationListResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		try {
			// Any failure, including null data or an empty body, lands in the catch with
			// HTTP_ERROR and a null resp.
			resp = getResp(data, QueryInformationListResp.class);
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
