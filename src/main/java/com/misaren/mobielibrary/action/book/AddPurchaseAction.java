/*
 * Submits a reader's purchase suggestion with title, author, publisher and the stored session ID,
 * and reports only the common result code and description to the listener.
 */
package com.misaren.mobielibrary.action.book;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.action.book.req.AddPurchaseReq;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * 功能：读者荐购
 */
public class AddPurchaseAction extends BaseAction {

	private static final String URL = "addPurchase.action";//读者荐购接口地址

	public AddPurchaseAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void addPurchase(String title, String author, String publisher) {
		//参数
		AddPurchaseReq req = new AddPurchaseReq();
		req.setTitle(title);
		req.setAuthor(author);
		req.setPublisher(publisher);
		// The session ID is read from configuration at send time; if it is null, Gson leaves the
		// key out of the body.
		req.setSessionID(MainApplation.getInstance().getConfigValue(Constant.SESSION_ID));
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		BaseResp resp = null;
		//返回码
		String resultCode = "";
		//返回报文拼接描述
		String desc = "";

		try {
			// Only the code and description are read, so BaseResp serves as the target type. Any
			// exception, including null data, becomes HTTP_ERROR with a null resp.
			resp = getResp(data, BaseResp.class);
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
