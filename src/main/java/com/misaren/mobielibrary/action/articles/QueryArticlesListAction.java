/*
 * Sends a paged article search to the server on a background HttpThread and turns the reply into a
 * QueryArticlesListResp. The result code, description and response go to the listener given at
 * construction; queryArticlesList starts the request and onFinish handles the returned bytes.
 */
package com.misaren.mobielibrary.action.articles;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.articles.req.QueryArticlesListReq;
import com.misaren.mobielibrary.action.articles.resp.QueryArticlesListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：查询文章列表
 */
public class QueryArticlesListAction extends BaseAction {

	private static final String URL = "queryArticlesList.action";//查询文章列表接口地址
	
	public QueryArticlesListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	/**
	 * Each call builds a new request and thread and replaces the stored httpThread reference, so
	 * several calls can be running at once.
	 */
	public void queryArticlesList(String content, int pageNo, int countPerPage){

		//参数
		QueryArticlesListReq req = new QueryArticlesListReq();
		req.setCountPerPage(countPerPage);
		req.setPageNo(pageNo);
		req.setContent(content);
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}
	
	@Override
	public void onFinish(byte[] data) {
		QueryArticlesListResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";
		
		// A null resp from getResp fails at getResultCode and lands in the catch too, which
		// reports HTTP_ERROR with the exception message.
		try{
			resp = getResp(data, QueryArticlesListResp.class);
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
