/*
 * Fetches a file over HTTP into a location chosen by a type code and reports the outcome as an int
 * status, not as an exception. It also has small helpers that slice the end off a URL and one that
 * builds server URLs from the app's stored IP and port.
 */
package com.misaren.mobielibrary.util.download;

import android.util.Log;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 封装图片下载工具
 * 
 */
public class DownLoadUtil {
	static String TAG = "ldy";



	/**
	 * 下载文件
	 * 
	 * @param strURL
	 *            url路径
	 * @param local
	 *            文件在本地的存放名称
	 * @param type
	 *            0: 启动图片, 1: 下载目录中的文件
	 * @return -1: 响应码不是200, 0: 下载失败, 2: 本地文件已存在且不小于远程文件, 1: 下载完成
	 */
	public static int downLoadFile(String strURL, String local, int type) {
		// Both streams are declared outside the try so that the finally block can close whichever
		// ones were opened, whatever step fails.
		InputStream is = null;
		FileOutputStream fileOutput = null;
		try {
			URI uri = new URI(strURL);
			uri.normalize();
			URL url = uri.toURL();
			Log.d(TAG, "to download image url: " + strURL);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 20 * 1000 gives a 20000 ms limit for both connecting and reading.
			conn.setConnectTimeout(20 * 1000);
			conn.setDoInput(true);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestProperty("Accept", "*/*");
			int code = conn.getResponseCode();
			Log.d(TAG, "getResponseCode() = " + code);
			// Any status other than 200 returns before a file is chosen or touched.
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return -1;
			}
			// This is -1 when the length is unknown, and then an existing file is downloaded again.
			int contentLen = conn.getContentLength();
			Log.i("contentLen", contentLen + "");
			is = conn.getInputStream();
			byte[] bs = new byte[1024];

			File defaultImage = null;
			// Type 0 always writes start.jpg and ignores local. Any type other than 0 or 1 leaves
			// defaultImage null, which throws later and returns 0.
			if (type == 0) {
				defaultImage = new File(Constant.WORK_DIR_IMAGES_START + "/start.jpg");
			} else {
				if (1 == type) {
					File file = new File(Constant.BOOK_FILE);
					if(!file.exists())
					   file.mkdirs();
					defaultImage = new File(Constant.BOOK_FILE + "/" + local);
					// Canonical paths catch names like "../x" that would escape BOOK_FILE; the
					// exception ends up returning 0 with nothing written.
					if (!CommonUtil.isInsideDir(file, defaultImage)) {
						throw new IOException("invalid local file name: " + local);
					}
				}
			}
			// Example: a 5000 byte local file with a contentLen of 4096 returns 2 without reading
			// the body.
			if (contentLen >= 0 && defaultImage.exists() && defaultImage.length()>=contentLen) {
				return 2;
			}
			// Passing false truncates any existing file.
			fileOutput = new FileOutputStream(defaultImage, false);
			// 写入到文件中
			int count = -1;
			// The stream is copied in chunks of up to 1024 bytes, with a flush after each chunk. A
			// read result of -1 marks the end of the stream.
			while (true) {
				count = is.read(bs, 0, 1024);
				if (count != -1) {
					fileOutput.write(bs, 0, count);
					fileOutput.flush();
				}
				if (count == -1)
					break;

			}

		} catch (Exception e) {
			// A failure during the copy leaves a partial file. Because it is shorter than
			// contentLen, the next call downloads it again.
			e.printStackTrace();
			return 0;
		} finally {
			// This also runs for the early returns of 2 and 0. A close failure is only logged and
			// does not change the result.
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}

		return 1;
	}

	/**
	 * 获取图片名称的后辍 到最后一个"."
	 */
	public static String getPicSuffix(String strUrl) {
		// The result keeps the dot: "a/b.jpg" gives ".jpg". With no dot, the index is -1 and
		// substring throws.
		int i = strUrl.lastIndexOf(".");
		return strUrl.substring(i);
	}

	/**
	 * 获取字符串的最后一个 到最后一个"/"
	 */
	public static String getLastFileName(String strUrl) {
		// The result keeps the leading slash: "h/x/a.pdf" gives "/a.pdf". With no slash, substring
		// throws.
		int i = strUrl.lastIndexOf("/");
		return strUrl.substring(i);
	}

	public static String getAddress(String Url) {
		StringBuilder sb = new StringBuilder();
		// If the config IP is empty, the user setting is copied into the config so later calls
		// find it there. The port is read only from the config.
		String ip = MainApplation.getInstance().getConfigValue(
				Constant.SERVER_IP);
		if (ip == null || ip.equals("")) {
			ip = MainApplation.getInstance().getUserSetting(Constant.SERVER_IP);
			MainApplation.getInstance().modifyConfigValue(Constant.SERVER_IP,ip);
		}
		String port = MainApplation.getInstance().getConfigValue(
				Constant.SERVER_PORT);
		return sb.append("http://").append(ip).append(":").append(port)
				.append("/library").append(Url).toString();
	}

}
