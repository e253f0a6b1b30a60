/*
 * Requests one page of resources filtered by type, posting a JSON body on a new HttpThread.
 * onFinish parses the returned bytes into a QueryResourceListResp and hands result code,
 * description and response to the listener passed to the constructor.
 */
package com.misaren.mobielibrary.action.resource;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.resource.req.QueryResourceListReq;
import com.misaren.mobielibrary.action.resource.resp.QueryResourceListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：查询资源列表
 */
public class QueryResourceListAction extends BaseAction {

	private static final String URL = "queryResourceList.action";//查询资源列表接口地址
	
	public QueryResourceListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	/**
	 * 查询资源列表
	 */
	public void queryResourceList(Integer type, Integer pageNo, Integer countPerPage){

		//参数
		QueryResourceListReq req = new QueryResourceListReq();
		req.setType(type);
		req.setCountPerPage(countPerPage);
		req.setPageNo(pageNo);
		// The thread gets this action along with the URL and body, and the response bytes come
		// back through onFinish.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}
	
	@Override
	public void onFinish(byte[] data) {
		QueryResourceListResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";
		
		try{
			resp = getResp(data, QueryResourceListResp.class);
			//返回码
			resultCode = resp.getResultCode();
			//返回码描述
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}

		// Called once per onFinish on both paths; after a parse failure resp stays null, so
		// listeners should check the result code before reading it.
		dataListener.setData(resultCode, desc, resp);
	}

}
