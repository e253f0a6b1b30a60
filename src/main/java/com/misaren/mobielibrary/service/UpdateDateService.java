/*
 * Keeps a heartbeat going with the server while the service runs, and turns each reply into update
 * flags and a broadcast. A HEART_BEAT_FLAG message schedules a HeartBeatAction call after
 * delayTime and queues the next message a minute later; the action reports back through setData. A
 * successful reply stores the server time, sets a flag setting for each changed area and
 * broadcasts their codes as "bc.update". A session error clears the stored SessionID, and
 * destroying the service starts it again.
 */
package com.misaren.mobielibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.app.HeartBeatAction;
import com.misaren.mobielibrary.action.app.resp.HeartBeatResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;

import java.util.ArrayList;

public class UpdateDateService extends Service implements HttpDataListener {

	private static final int HEART_BEAT_FLAG = 0;

	private static final int HDL_SESSIONID_ERROR = 4;
	private HeartBeatAction action = null;
	private Intent intent;
	
	/**
	 * Milliseconds between a heartbeat tick and the request it triggers.
	 */
	private int delayTime = 10000;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case HEART_BEAT_FLAG:
					// Each tick sends its request 10 s later and queues the next tick 60 s later,
					// so requests go out at 10 s, 70 s, 130 s and so on after the first tick.
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							action = new HeartBeatAction(UpdateDateService.this);
							action.heart();
						}}, delayTime);
					handler.sendEmptyMessageDelayed(HEART_BEAT_FLAG, 60 *1000);  //发送消息进行心跳
					break;
				case HDL_SESSIONID_ERROR : //sessionid过期
					MainApplation.getInstance().modifyUserSetting("SessionID",null);
					break;
				default:break;
			}
		
			super.handleMessage(msg);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// One Intent is reused for every broadcast; each putExtra replaces the previous "update"
		// list.
		intent = new Intent();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// Each start call begins another self-repeating chain of ticks, so two starts give two
		// requests per minute.
		handler.sendEmptyMessage(HEART_BEAT_FLAG);
		// START_STICKY goes in as the flags argument; the return value is the base Service
		// default.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public void setData(String resultCode,String desc,Object data) {
		// Stat fields may be null, and only the value 1 marks a change; e.g. resourceStat 1 and
		// activityStat 1 with the rest null give updates [1, 2] and set resource_flag and
		// activity_flag to "1".
		if(Constant.HTTP_SUCCESS.equals(resultCode)){
			if(data instanceof HeartBeatResp){
				HeartBeatResp resp = (HeartBeatResp)data;
				String lastUpdateTime = resp.getCurrentTime() ;
				
				Log.e("lastUpdateTime", lastUpdateTime+"");
				
				MainApplation.getInstance().modifyUserSetting("last_update_time", lastUpdateTime);
				
				//初始化更新类型
				ArrayList<Integer> updates = new ArrayList<Integer>();
				
				
				
				/**************************************资源更新*********************************************/
				Integer recommendStat = resp.getRecommendStat();
				if(recommendStat != null && 1 == recommendStat) {
					updates.add(7);
	
					MainApplation.getInstance().modifyUserSetting("recommend_flag", "1");
				}
				Integer resourceStat = resp.getResourceStat();
				if(resourceStat != null && 1 == resourceStat) {
					updates.add(1);
					
					MainApplation.getInstance().modifyUserSetting("resource_flag", "1");
				}
				
			
				/**************************************资讯更新*********************************************/
				Integer informationStat = resp.getInformationStat();
				if(informationStat != null && 1 == informationStat) {
					updates.add(0);
					
					MainApplation.getInstance().modifyUserSetting("information_flag", "1");
				}
				
				/**************************************(活动)消息更新*********************************************/
				Integer activityStat = resp.getActivityStat();
				if(activityStat != null && 1 == activityStat) {
					updates.add(2);
					
					MainApplation.getInstance().modifyUserSetting("activity_flag", "1");
				}
				
				/**************************************业务数据库更新*********************************************/
				Integer dbStat = resp.getDataStata(); // 业务数据库
				if(dbStat != null && 1 == dbStat) {
					updates.add(6);
					
					MainApplation.getInstance().modifyUserSetting("db_flag", "1");
				}
				
				// Sent even when the list is empty, so receivers hear about every successful
				// reply.
				sendBroast(updates);
			}
		}else if(Constant.SESSION_ERROR.equals(resultCode)){
			// Routed through the handler, so the SessionID is cleared on the handler's thread.
			handler.sendEmptyMessage(HDL_SESSIONID_ERROR);
		}
		
	}
	
	private void sendBroast(ArrayList<Integer> updates){
		intent.putExtra("update", updates);   //更新界面
		intent.setAction("bc.update");
		sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		// The restarted service starts its own heartbeat chain, so this one's pending beats go.
		handler.removeCallbacksAndMessages(null);
		Intent localIntent = new Intent();
		localIntent.setClass(this, UpdateDateService.class); // 销毁时重新启动Service
		this.startService(localIntent);
		super.onDestroy();
	}
}
