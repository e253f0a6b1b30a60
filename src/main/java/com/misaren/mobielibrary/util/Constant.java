/*
 * Shared string constants for the library app: preference and config keys, fixed directories in
 * the app's data folder and on external storage, and the result codes that server replies are
 * compared against. Interface fields are implicitly public static final, so any class can read
 * them.
 */
package com.misaren.mobielibrary.util;

import android.os.Environment;

import java.io.File;

public interface Constant {
	
	String LOGIN_FLAG = "login_flag";
	String NET_FLAG = "net_flag";
	String DB_FLAG = "db_flag";
	String HAS_VERFICODE = "has_verficode";
	String LOGIN_SHAREPREFERENCES = "login_preference";
	String SERVER_IP = "ServerIP";
	String ENCRYPT = "encrypt";
	String SERVER_PORT = "ServerPort";
	String SERVER_IP_INNER = "ServerIPInner";
	String SERVER_PORT_INNER = "ServerPortInner";
	String SERVER_ADDRESS = "ServerAddress";

	String WORK_DIR = "/data/data/cn.ixleRia.NjutcmMobileLibrary/";

	String WORK_DIR_IMAGES = "/data/data/cn.ixleRia.NjutcmMobileLibrary/images";

	/**
	 * DownLoadUtil writes start.jpg here.
	 */
	String WORK_DIR_IMAGES_START = "/data/data/cn.ixleRia.NjutcmMobileLibrary/images/start";

	String WORK_DIR_IMAGES_CATEGORY = "/data/data/cn.ixleRia.NjutcmMobileLibrary/images/category";

	String NEWS_PIC = "/data/data/cn.ixleRia.NjutcmMobileLibrary/images/news/";
	
	String WORK_DIR_IMAGES_SKIN = "/data/data/cn.ixleRia.NjutcmMobileLibrary/images/skin";
	
	/**
	 * This path and BOOK_FILE are computed once, when the interface is first initialized, from the
	 * external storage root.
	 */
	String WORK_DIR_IMAGES_LOGIN = Environment.getExternalStorageDirectory().toString()+File.separator+"mobielibrary";
	
	/**
	 * DownLoadUtil creates this folder when it is missing and stores type 1 downloads in it.
	 */
	String BOOK_FILE = Environment.getExternalStorageDirectory().toString()+File.separator+"mobielibrary/images/download";
	
	String MODEL = "model";
	String CLIENT_VERSION = "ClientVersion";
	String NETWORK = "neckwork";
	String DEVICE_ID = "deviceID";
	/**
	 * Code strings are compared as text, so "888888" and 888888 are not interchangeable.
	 */
	String HTTP_ERROR = "888888"; // 网络连接失败
	String MAC_ERROR = "999999"; // MAC地址错误
	/**
	 * SERVER_ERROR and CAN_NOT_USE share the value "-1", so a check against either one matches the
	 * same replies.
	 */
	String SERVER_ERROR = "-1";
	String HTTP_SUCCESS = "000000";
	String SESSION_ERROR = "200005";
	String DATABASE_ERROR = "777777";
	String CAN_NOT_USE = "-1";
	String IS_INNER_FLAG = "is_inner";  //判断是否是在图书馆内
	String BAR_CODE = "bar_code";
	String INFORMATION_FLAG = "information_flag";
	String RECOMMEND_FLAG = "recommend_flag";
	String RESOURCE_FLAG = "resource_flag";
	String ID_NO = "IdNo";
	String FULL_NAME = "FullName";
	String REGISTER_DATE = "regieter_date";
	String LOGIN_NAME = "LoginName";
	String LAST_UPDATE_TIME = "last_update_time";
	String ACTIVITY_FLAG = "activity_flag";
	String EFFECTIVE_DATE = "effective_date";
	String EXPIRATION_DATE = "expiration_date";
	String PASSWORD = "password";
	String LOGIN_PIC = "login.jpg";
	String SKIN_ID = "SkinID";
	String WELCOME_WORDS = "welcomeWords";
	String UPDATE_TIME = "updateTime";
	String TABLE_PIC = "picture";
	String TABLE_BG_PIC = "";
	String PIC_KEY = "picKey";
	String PIC_URL = "pic_url";
	String SESSION_ID = "SessionID";
	String USER_ID = "UserID";
	String USER_PASSWORD = "UserPassword";
	String CLIENT_TYPE = "ClientType";
    /**
     * PIC_VALUE has the same value as TABLE_PIC.
     */
    String PIC_VALUE = "picture";
    String TABLE_DOWNLOAD = "t_download";

}
