/*
 * Acts as the process-wide Application: onCreate registers the single instance, then loads user
 * settings, creates the working directories, reads the server configuration and prepares an SQLite
 * table, and finally listens for an exit broadcast. Every lookup goes through one in-memory map,
 * filled from the UserSetting preferences and the raw config resource. On a miss, getConfigValue
 * falls back to the UserSetting preferences and caches what it finds. getInstance only works after
 * onCreate has run, so other classes must not call it earlier. initMap re-reads the config, so a
 * changed inner-network flag takes effect without a restart.
 */
package com.misaren.mobielibrary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.iflytek.cloud.SpeechUtility;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.db.DBException;
import com.misaren.mobielibrary.util.db.DBTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 程序的入口
 */
public class MainApplation extends Application {

	private final static String TAG = "MainApplation";
	// 用户设置缓存的名称
	private final static String USER_SETTING = "UserSetting";
	/**
	 * Shared cache of settings and configuration; getMap hands out this same object, so changes
	 * made through it are seen by getConfigValue.
	 */
	private Map<String, String> map = new HashMap<String, String>();// 用户的设置缓存
	public final static String EXIT_ACTION = "com.misaren.aid.mobielibrary.exit";
	// 单例
	private static MainApplation instance;

	/**
	 * 获取MainApplication静态实例
	 * 
	 * @return MainApplation单例实例
	 */
	public static MainApplation getInstance() {
		// Throws rather than returning null, so a call made before onCreate fails at once instead
		// of later.
		if (null == instance) {
			throw new IllegalStateException("Not yet initialized");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");
		super.onCreate();
		// A second onCreate would replace the reference that other classes already hold, so it is
		// rejected.
		if (null != instance) {
			throw new IllegalStateException("Not a singleton");
		}
		// Must be set before the init calls below, since they read preferences and resources
		// through instance.
		instance = this;

		this.initUserSetting();
		this.initWorkDir();
		this.initConfig();
		this.initDBConfig();
		
		// Any component can end the process by broadcasting EXIT_ACTION; the receiver stays
		// registered for the life of the application.
		IntentFilter filter=new IntentFilter();
		filter.addAction(EXIT_ACTION);
		registerReceiver(exitBroadcastReceiver, filter);
	}

	/**
	 * 退出广播接收器
	 */
	BroadcastReceiver exitBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString=intent.getAction();
			if (EXIT_ACTION.equals(actionString)) {
				// The exit runs on a new thread after at least 100 ms, so onReceive returns before
				// System.exit(0) ends the process.
				new Thread() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.exit(0);
					}
				}.start();
			}
		}
	};
	
	/**
	 * 初始化用户设置项
	 */
	private void initUserSetting() {
		SharedPreferences settings = instance.getSharedPreferences(USER_SETTING, MODE_PRIVATE);
		// Missing keys are stored as empty strings, not null, so getConfigValue returns "" for
		// these three keys and never falls back to preferences for them.
		map.put("SkinID", settings.getString("SkinID", ""));
		map.put("UserID", settings.getString("UserID", ""));
		map.put("LoginName", settings.getString("LoginName", ""));
		Log.i(TAG, "Read user's setting successed.");
	}

	/**
	 * 初始化配置
	 */
	private void initConfig() {
		// 从配置文件中读取所有配置项
		Properties p = new Properties();// 将配置文件中的key-value配置项保存到Properties
		InputStream in = null;
		try {
			in = instance.getResources().openRawResource(R.raw.config);// 打开properties配置文件
			p.load(in);// 将配置文件的所有内容载入到Properties对象中
			SharedPreferences preferences = getSharedPreferences("login_preference", Context.MODE_PRIVATE);
			// The is_inner flag in login_preference selects the ServerIPInner/ServerPortInner
			// pair; when the flag is absent it defaults to false and the ordinary pair is used.
			boolean isInnerNet = preferences.getBoolean("is_inner", false);
			if (isInnerNet) {
				map.put("ServerPort", p.getProperty("ServerPortInner"));// 从Properties对象中读出服务器端口
				map.put("ServerIP", p.getProperty("ServerIPInner"));// 从Properties对象中读出服务器IP
			} else {
				map.put("ServerPort", p.getProperty("ServerPort"));// 从Properties对象中读出服务器端口
				map.put("ServerIP", p.getProperty("ServerIP"));// 从Properties对象中读出服务器IP
			}
			Log.i("serverIp",map.get("ServerIP"));
			map.put("ClientVersion", p.getProperty("ClientVersion"));// 从Properties对象中读出客户端版本号
			map.put("encrypt", p.getProperty("encrypt"));
			map.put("deviceID", p.getProperty("deviceID"));
			map.put("password", p.getProperty("password"));
			map.put("model",Build.MODEL);//手机机型
			Log.i(TAG, "read config successed.");
		} catch (Exception e) {
			Log.e(TAG, "initConfig," + e.toString());
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "colse config InputStream," + e.toString());
				}
			}
			// The Properties object is emptied either way, so only the values already copied into
			// map survive.
			p.clear();
		}
	}

	/**
	 * 初始化数据库配置
	 */
	private void initDBConfig() {
		// 初始化SQLITE数据库
		DBTool.init(instance);

		// 保存验证码图片
		String tb_picture = "picture";
		// Table caching picture bytes by key: pic_key is required and pic_value is a blob.
		String sql_create_picture = "CREATE TABLE " + tb_picture + "(pic_key TEXT not null,"
				+ "pic_value blob)";
		try {
			// 已经创建数据库，则先判断是否存在该张表，如果不存在则执行建表操作
			DBTool.getInstance().creatTable(tb_picture, false, sql_create_picture);
		} catch (DBException e) {
			// A failed create is only logged, and startup continues without the table.
			Log.e(TAG, "excute sql:" + sql_create_picture + "\n" + e.toString());
		}

		Log.i(TAG, "Init DB config successed.");
	}

	/**
	 * 创建工作文件夹及其子文件夹
	 */
	private void initWorkDir() {
		// 判断工作文件夹
		File fd = new File(Constant.WORK_DIR);
		// Every directory below is handled the same way: it is left alone if it already exists as
		// a directory, otherwise it is created with any missing parents. A failure, including a
		// plain file already at that path, is only logged as a warning and does not stop the
		// remaining directories.
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		// 判断工作文件夹的子文件夹
		fd = new File(Constant.WORK_DIR_IMAGES);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		fd = new File(Constant.WORK_DIR_IMAGES_SKIN);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		fd = new File(Constant.WORK_DIR_IMAGES_CATEGORY);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		fd = new File(Constant.WORK_DIR_IMAGES_START);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		fd = new File(Constant.WORK_DIR_IMAGES_LOGIN);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		
		fd = new File(Constant.BOOK_FILE);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
		
		fd = new File(Constant.NEWS_PIC);
		if (fd.exists() && fd.isDirectory()) {
			Log.i(TAG, "");
		} else {
			if (fd.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		}
	}

	/**
	 * 根据key获取配置项
	 * 
	 * @param key
	 *            读取的配置项名称
	 * @return String 读取的配置项的值
	 */
	public String getConfigValue(String key) {
		// Lookup order is the map first, then the UserSetting preferences. For example, a key "X"
		// absent from the map but stored in preferences as "a" returns "a" and is cached, so the
		// next call is served from the map. Returns null when neither source holds the key.
		String result = map.get(key);
		Log.i(TAG, "read config [" + key + "]");
		if (null == result) {
			result = getUserSetting(key);
			if (null != result) {
				modifyConfigValue(key, result);
			}
		}
		return result;
	}

	/**
	 * 读取用户设置缓冲信息
	 * 
	 * @param key
	 *            缓冲信息key
	 * @return 约定的缓冲信息
	 */
	public String getUserSetting(String key) {
		SharedPreferences settings = instance.getSharedPreferences(USER_SETTING, MODE_PRIVATE);
		return settings.getString(key, null);
	}

	/**
	 * 修改配置项
	 * 
	 * @param key
	 *            修改的配置项名称
	 * @param value
	 *            修改的配置项的值
	 */
	public void modifyConfigValue(String key, String value) {
		// Changes only memory, so the value is lost when the process restarts, unlike
		// modifyUserSetting.
		map.put(key, value);
	}

	/**
	 * 修改用户设置
	 * 
	 * @param key
	 *            配置项名称
	 * @param value
	 *            配置项的值
	 */
	public void modifyUserSetting(String key, String value) {
		SharedPreferences settings = instance.getSharedPreferences(USER_SETTING, MODE_PRIVATE);
		// commit() writes synchronously, so the preference is stored before the map is updated and
		// before the method returns.
		settings.edit().putString(key, value).commit();
		map.put(key, value);
	}

	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate()");
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public Map getMap() {
		return map;
	}

	public void initMap() {
		// Re-reads the raw config and overwrites the server, client and device keys; other map
		// entries stay as they were.
		initConfig();
	}
	
	/**
	 * 初始化语音合成的APPID
	 */
	public void initVoice() {
		// Not called from onCreate, so speech features need this call first; the id comes from the
		// app_id string resource.
		SpeechUtility.createUtility(this, "appid="+getString(R.string.app_id));
	}
}
