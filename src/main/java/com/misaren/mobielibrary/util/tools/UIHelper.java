/*
 * Builds a wait dialog with a spinner and message that the back key can cancel; the given
 * listener, possibly null, runs on cancel.
 */
package com.misaren.mobielibrary.util.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 功能：界面工具
 */
public class UIHelper {

	/**
	 * 等待对话框
	 */
	public static ProgressDialog getWaitProgressDialog(Context context, String message,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
