package com.misaren.mobielibrary.util.tools;

import java.io.File;
import java.io.IOException;

/**
 * 功能：通用工具
 */
public class CommonUtil {

	/**
	 * 删除目录dir下名为name的文件
	 */
	public static void removeFile(String dir, String name) {
		File file = new File(dir, name);
		try {
			// 不删除dir之外的文件，如名为"../x"的文件
			if (file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
