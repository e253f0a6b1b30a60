/*
 * Keeps the logged-in user in a static field. When that field is empty, it loads the user by Java
 * deserialization from the app's private file userinfo.obj.
 */
package com.misaren.mobielibrary.model;

import android.util.Log;

import com.misaren.mobielibrary.MainApplation;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 功能：缓存当前登录用户
 */
public class CacheDatahepler {

	private static final String TAG = "CacheDatahepler";
	private static final String USER_FILE = "userinfo.obj";//登录时写入的用户信息文件
	private static UserInfo currentUser;

	public static void setCurrentUser(UserInfo userInfo) {
		currentUser = userInfo;
	}

	/**
	 * 获取当前用户，内存中没有时从userinfo.obj读取
	 */
	public static UserInfo getCurrentUser() {
		// Each call with no cached user retries the file read; a missing or unreadable file is
		// logged and null is returned.
		if (currentUser == null) {
			ObjectInputStream in = null;
			try {
				FileInputStream fis = MainApplation.getInstance().openFileInput(USER_FILE);
				in = new ObjectInputStream(fis);
				currentUser = (UserInfo) in.readObject();
			} catch (Exception e) {
				Log.w(TAG, "read " + USER_FILE + "," + e.toString());
			} finally {
				// Closing the object stream also closes the file stream beneath it.
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			}
		}
		return currentUser;
	}

}
