/*
 * Reuses the inherited screen after tagging its own intent with "remark" = "new_resource" before
 * super.onCreate.
 */
package com.misaren.mobielibrary.ui.library;

import android.os.Bundle;

/**
 * 功能：新资源推荐（资讯类型2），分页显示同资讯列表
 */
public class NewResourceActivity extends NewInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("remark", "new_resource");
		super.onCreate(savedInstanceState);
	}
}
