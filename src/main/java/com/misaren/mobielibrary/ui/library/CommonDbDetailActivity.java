/*
 * Shows the details of one Resource received under the "resource" extra, placing its name, login
 * URL, type, publish time, refer text, tips and introduction in text views. A null field is shown
 * as an empty string. The title back button closes the screen.
 */
package com.misaren.mobielibrary.ui.library;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.Resource;
import com.misaren.mobielibrary.ui.BaseActivity;

public class CommonDbDetailActivity extends BaseActivity{
	private TextView resourceName;//数据库名称
	private TextView loginWeb;//登录网址
	private TextView resourceType;//检索方式
	private TextView createTime;//创建时间
	private TextView backConsult;
	private TextView tip;
	private TextView intro;
	private Resource resource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_db_detail);
		// initData reads this without a null check, so the starting intent must carry the
		// "resource" extra.
		resource = (Resource) getIntent().getSerializableExtra("resource");
		initViews();
	}
	
	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText(R.string.db_detail);
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		resourceName = (TextView)findViewById(R.id.resource_name);
		loginWeb=(TextView) findViewById(R.id.login_web);
		resourceType=(TextView)findViewById(R.id.resource_type);
		createTime = (TextView) findViewById(R.id.create_time);
		backConsult = (TextView) findViewById(R.id.back_consult);
		tip = (TextView) findViewById(R.id.tips);
		intro = (TextView) findViewById(R.id.resource_intro);
		initData();
	}
	
	private void initData(){
		resourceName.setText(resource.getResourceName() == null ? "" : resource.getResourceName());
		loginWeb.setText(resource.getUrl() == null ? "" : resource.getUrl());
		// Type 1 and type 2 each choose a label and null clears the field; any other value leaves
		// the text from the layout unchanged.
		Integer type = resource.getType();
		if(type == null){
			resourceType.setText("");
		}else if(1 == type){
			resourceType.setText(getString(R.string.zh_type));
		}else if(2 == type){
			resourceType.setText(getString(R.string.eg_type));
		}
		createTime.setText(resource.getPublishTimeStr() == null ? "" : resource.getPublishTimeStr());
		backConsult.setText(resource.getRefer() == null ? "" : resource.getRefer());
		tip.setText(resource.getTips() == null ? "" : resource.getTips());
		intro.setText(resource.getIntroduce() == null ? "" : resource.getIntroduce());
	}

}
