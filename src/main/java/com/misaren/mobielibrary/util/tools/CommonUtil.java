package com.misaren.mobielibrary.util.tools;

import java.io.File;

/**
 * 功能：通用工具
 */
public class CommonUtil {

	/**
	 * 删除目录dir下名为name的文件
	 */
	public static void removeFile(String dir, String name) {
		new File(dir, name).delete();
	}
}
