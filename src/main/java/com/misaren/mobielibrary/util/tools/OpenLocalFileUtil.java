/*
 * Opens a local file with an ACTION_VIEW intent whose MIME type comes from the file extension.
 */
package com.misaren.mobielibrary.util.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 功能：用系统中能处理该类型的程序打开本地文件
 */
public class OpenLocalFileUtil {

	/**
	 * 按文件扩展名取MIME类型，取不到时按任意类型打开
	 */
	public static void openFile(Context context, String path) {
		File file = new File(path);
		String name = file.getName();
		int i = name.lastIndexOf(".");
		String type = i < 0 ? null : MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(name.substring(i + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("OpenLocalFileUtil", "no app to open " + path);
		}
	}
}
