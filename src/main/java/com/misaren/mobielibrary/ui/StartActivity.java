/*
 * Launch screen: it shows the last downloaded start picture, sends the start request and then
 * moves on to the main or login screen. setData stores the reply or error text in fields and posts
 * a message. The handler then applies the reply or shows a toast, and calls goNext for every
 * message.
 */
package com.misaren.mobielibrary.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.app.AppStartAction;
import com.misaren.mobielibrary.action.app.resp.AppStartResp;
import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;

import java.io.File;

/**
 * 功能：启动页，显示启动图片，发送启动请求，然后进入登录界面或主界面
 */
public class StartActivity extends BaseActivity {

	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;// 错误
	private static final int HDL_HTTP_ERROR = 2;
	private static final String START_PIC = "start.jpg";//启动图片文件名

	private AppStartResp resp;
	private String mErrorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// 显示已下载的启动图片
		File startPic = new File(Constant.WORK_DIR_IMAGES_START + "/" + START_PIC);
		// The picture shown here is whatever an earlier launch downloaded; a newer one fetched in
		// processStartResult can only appear on a later launch.
		if (startPic.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(startPic.getPath());
			if (bmp != null) {
				ImageView startImg = (ImageView) findViewById(R.id.start_img);
				startImg.setImageBitmap(bmp);
			}
		}
		// 启动请求
		AppStartAction action = new AppStartAction(this);
		action.appStart();
	}

	/**
	 * The handler is created with the activity, so its messages run on the main thread, where the
	 * toasts and navigation happen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HDL_SUCCESS:
				processStartResult();
				break;
			case HDL_ERROR:
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// 出错时也进入下一界面
			goNext();
		}
	};

	/**
	 * 保存是否需要验证码，启动图片地址有变化时下载新图片
	 */
	private void processStartResult() {
		MainApplation applation = MainApplation.getInstance();
		// String.valueOf stores the flag as text for the setting; a null flag leaves the saved
		// value as it was.
		if (resp.getVerificationFlat() != null) {
			applation.modifyUserSetting(Constant.HAS_VERFICODE,
					String.valueOf(resp.getVerificationFlat()));
		}
		String imgUrl = resp.getImgUrl();
		// A download starts only when the URL differs from the saved PIC_URL. For example, saved
		// a.jpg and new b.jpg trigger a download, while a null URL does nothing.
		if (imgUrl != null && !imgUrl.equals(applation.getConfigValue(Constant.PIC_URL))) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", imgUrl);
			intent.putExtra("fileName", START_PIC);
			intent.putExtra("launch", "launch");
			startService(intent);
		}
	}

	/**
	 * 未登录进入登录界面，已登录进入主界面
	 */
	private void goNext() {
		SharedPreferences sp = getSharedPreferences(Constant.LOGIN_SHAREPREFERENCES, MODE_PRIVATE);
		// LOGIN_FLAG defaults to false, so a missing preference leads to login. finish() keeps
		// Back from returning to this screen.
		if (sp.getBoolean(Constant.LOGIN_FLAG, false)) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("launch", "launch");
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		// HTTP_ERROR is what onFinish sets on a transport or parse failure. Other non-success
		// codes show the server's desc, falling back to server_error when desc is null or empty.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			resp = (AppStartResp) data;
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (Constant.HTTP_ERROR.equals(resultCode)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else {
			if (desc != null && desc.length() > 0) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

}
