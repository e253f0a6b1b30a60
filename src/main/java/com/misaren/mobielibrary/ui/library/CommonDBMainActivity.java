/*
 * Hosts two tabs in one screen, each running its own activity: CommonDBZHActivity and
 * CommonDBEGActivity. onCreate builds the tab intents, adds the tabs, sets their heights and
 * styles their titles, then wires the title bar's back button to finish. The tab-change listener
 * applies the title styling again after each switch.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

public class CommonDBMainActivity extends TabActivity {
	private TabHost tabHost;
	
	
    private Intent zhIntent;
    private Intent egIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.db_main_tab);
		tabHost = this.getTabHost();
		// The intents are created first because addSpec passes them to buildTagSpec as tab
		// content.
		initIntent();
		addSpec();
		initTabHost();
		tabHost.setOnTabChangedListener(new OnTabChangedListener());
		updateTab(tabHost);
		
		TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(R.string.userd_db);
        Button back = (Button)findViewById(R.id.title_left_btn);
        back.setOnClickListener(new View.OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		
        		finish();
        	}
            
        });
	}
	
	
	//添加tab
		private void addSpec()
		{
			tabHost.addTab(buildTagSpec("zh_db", R.string.zh_db, zhIntent));
			tabHost.addTab(buildTagSpec("eg_db", R.string.eg_db, egIntent));
		}
		
		//设置tab高度
		private void initTabHost() 
		{
			// Runs after addSpec, since the tab widget has children only once tabs exist. The
			// height of 100 is in pixels.
			int count = tabHost.getTabWidget().getChildCount();
			for(int i=0;i < count ;i++){
				tabHost.getTabWidget().getChildAt(i).getLayoutParams().height=100;
			}
		}
		  
		//添加intent
		 private void initIntent()
		{
		zhIntent = new Intent(this, CommonDBZHActivity.class);
		egIntent = new Intent(this, CommonDBEGActivity.class);
		
		}
		 //构建tab
		private TabHost.TabSpec buildTagSpec(String tagName,int tagLable,Intent content) {
			return tabHost.newTabSpec(tagName).
							setIndicator(
							getResources().getString(tagLable)).
							setContent(content);
		}
		
		private void updateTab(TabHost tabHost) {
			for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++) {	
				TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				// Size 16 uses setTextSize's default unit, sp. Selected and unselected tabs both
				// get black text, so switching tabs does not change the title colour.
				tv.setTextSize(16);
				tv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
				if(tabHost.getCurrentTab() == i) {
					tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
				}
				else
				{
					tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
				}
			 }
		 }
		 
	 
		 class OnTabChangedListener implements TabHost.OnTabChangeListener {
		    
			@Override
		    public void onTabChanged(String tabId) {
		    	// Restyles every title after each switch, so the font and size stay applied.
		    	tabHost.setCurrentTabByTag(tabId);	    
		    	updateTab(tabHost);
		    	System.out.println("tabid " + tabId);
		    	System.out.println("curreny after: "+tabHost.getCurrentTabTag());
		    }
		}
		 @Override
		 protected void onDestroy()
		 {
			super.onDestroy();
			tabHost = null;
			
		 }
}
