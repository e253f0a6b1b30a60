/*
 * Deletes a file given by directory and name, but only when its canonical path lies under the
 * directory's canonical path.
 */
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
			if (isInsideDir(new File(dir), file)) {
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * target是否在目录dir之内（按规范路径判断）
	 */
	public static boolean isInsideDir(File dir, File target) throws IOException {
		// Canonical paths resolve ".." and symbolic links; the directory itself fails the test,
		// since "/a/dl" does not start with "/a/dl/".
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops ".../download2/x" from passing as inside ".../download".
		return targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
	}
}
