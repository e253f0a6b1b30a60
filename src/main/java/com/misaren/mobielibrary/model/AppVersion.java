/*
 * Serializable version holder with no fields; the fixed UID keeps serialized forms compatible.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * 功能：版本更新信息
 */
public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

}
