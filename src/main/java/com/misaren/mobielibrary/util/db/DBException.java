/*
 * Checked exception that DBTool throws when creating a table fails, keeping the cause.
 */
package com.misaren.mobielibrary.util.db;

/**
 * 功能：数据库操作异常
 */
public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}

}
