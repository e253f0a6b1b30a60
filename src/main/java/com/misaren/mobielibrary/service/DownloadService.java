/*
 * Downloads one file per start request on a background thread and reports the outcome through a
 * handler on the main thread. Without a "launch" extra, the URL is fetched and announced by toast;
 * on success the file is opened, and on failure it is deleted. With a "launch" extra, the URL is
 * first resolved through DownLoadUtil.getAddress, and on success the unresolved URL is saved as
 * the "pic_url" setting.
 */
package com.misaren.mobielibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.CommonUtil;
import com.misaren.mobielibrary.util.tools.OpenLocalFileUtil;
import com.misaren.mobielibrary.util.tools.StringUtils;

public class DownloadService extends Service{
	/**
	 * Set in onStartCommand for launch downloads and read by the handler when one completes; it
	 * keeps the URL as passed in, not the resolved address.
	 */
	private String startImageUrl;
	
	/**
	 * Codes passed in msg.what from DownloadThread to the handler; any other value, such as -1,
	 * matches no case.
	 */
	static final int Flag_Success = 0;
	static final int Flag_Fail = 1;
	static final int Flag_Start = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i("ldy", "service.........onCreate");
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent and nothing to download.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The intent must carry extras, or getExtras() returns null and this line throws.
		String url = intent.getExtras().getString("url");
		String fileName = intent.getExtras().getString("fileName");
		String launch = intent.getExtras().getString("launch");
		
		/**
		 * 下载业务数据库和文件
		 */
		if(StringUtils.isEmpty(launch)){
			// An empty or missing "launch" extra selects the file download.
			Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.start_download), 100).show();
			
			new DownloadThread(url,fileName,"").start();
		/**
		 * 下载启动页面
		 */
		} else {
			startImageUrl = url;
			String imageUrl = DownLoadUtil.getAddress(url);
			
			new DownloadThread(imageUrl,fileName,launch).start();
		}
		// The base implementation calls the empty onStart and returns its default start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.e("ldy", "service...........onDestroy");
		super.onDestroy();
	}
	
	/**
	 * 类描述：下载线程
	 */
	class DownloadThread extends Thread {
		String url;
		String fileName;
		String launch;

		public DownloadThread(String url, String fileName, String launch) {
			this.url = url;
			this.fileName = fileName;
			this.launch = launch;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			// The file name travels in msg.obj so the handler can show it in toasts and build its
			// path.
			msg.obj = fileName;
			// 判断下载是否成功

				if(StringUtils.isEmpty(launch)){
					int bo = DownLoadUtil.downLoadFile(url, fileName,1);// 这个下载接口是业务数据库
					// For the file download, results 1 and 2 both count as success; the launch
					// image accepts only 1.
					if(1 == bo || 2 == bo){ 
						msg.what = Flag_Success;
					}else{
						msg.what = Flag_Fail;
					}
				/**
				 * 下载启动页面
				 */
				}else{
					int bo = DownLoadUtil.downLoadFile(url, fileName,0);
					if(1 == bo){
						msg.what = Flag_Start;
					}else{
						msg.what = -1;
					}
				}
				// The handler was created on the main thread with the service, so toasts and file
				// opening run there.
				handler.sendMessage(msg);
			}
	}
	
	// 创建handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			String fileName = (String) msg.obj;
			// Names this service, so stopService stops the service as a whole.
			Intent intent = new Intent(DownloadService.this,DownloadService.class);
			switch (what) {
			case Flag_Success: // 数据库下载完成
				Toast.makeText(MainApplation.getInstance(), fileName +
						getResources().getString(R.string.download_success),100).show();
				Log.e("下载的文件名： ", Constant.BOOK_FILE + "/"+fileName);
				
				OpenLocalFileUtil.openFile(DownloadService.this, Constant.BOOK_FILE + "/"+fileName);
				
				stopService(intent);
				break;
			case Flag_Fail: // 下载失败
				Toast.makeText(MainApplation.getInstance(), fileName+getResources().getString(R.string.download_fail) ,100).show();
				CommonUtil.removeFile(Constant.BOOK_FILE, fileName);
				stopService(intent);
				break;
			case Flag_Start: // 启动页面下载完成
				Log.i("Constant.PIC_URL", startImageUrl + "");
				MainApplation.getInstance().modifyUserSetting("pic_url", startImageUrl); // 修改启动页面url
				stopService(intent);
				break;
			}
		}
	};
	
}
