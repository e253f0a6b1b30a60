/*
 * Shows the personal center screen: when the saved login flag is set, it fills in the cached
 * user's ID number, name and bar code and lists the menu entries; otherwise it opens LoginActivity
 * for a result. onCreate builds the shared menu list and opens the preferences, and onCreateView
 * inflates the layout. onActivityCreated then calls initViews, which needs both. A cancelled login
 * result runs initViews again, so the login check repeats each time.
 */
package com.misaren.mobielibrary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.YuyueActivity;
import com.misaren.mobielibrary.ui.user.IDInfomationActivity;
import com.misaren.mobielibrary.ui.user.IllegalInformationActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.RecommendPurchaseActivity;
import com.misaren.mobielibrary.ui.user.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
@SuppressLint("NewApi")
public class PersonCenterFragment extends BaseFragment{
	
	/**
	 * Root layout inflated in onCreateView; initViews finds every child view through it, so it
	 * must be set before initViews runs.
	 */
	private View view;
	/**
	 * Menu rows as maps with an "img" drawable ID and a "text" title; the same list instance goes
	 * to MyAdapter and is read by the click listener, so row positions match.
	 */
	private List<Map<String, Object>> list;
	private MyAdapter mAdapter;
	private SharedPreferences sp;

	private UserInfo user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<Map<String, Object>>();
		String[] titles = getActivity().getResources().getStringArray(R.array.center_list);
		// Titles and icons pair up by index, e.g. the first center_list title gets
		// mycenter_icon_02; the array must hold at most three titles or imgIDs[i] throws.
		int[] imgIDs = new int[]{
				R.drawable.mycenter_icon_02,
				R.drawable.mycenter_icon_03,
				R.drawable.mycenter_icon_04
		};
		for(int i = 0; i < titles.length; i++){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("img", imgIDs[i]);
			map.put("text", titles[i]);
			list.add(map);
		}
		
		// Holds the "login_flag" boolean that initViews reads to choose between showing the user's
		// details and opening the login screen.
		sp = getActivity().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// tNameText is a static view in MainActivity, so MainActivity must have created it before
		// this fragment's view is built.
		MainActivity.tNameText.setText(R.string.personal_center);
		view  = inflater.inflate(R.layout.person_center, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view is inflated, and after onCreate, so sp and list exist.
		initViews();
	}

	/**
	 * 初始化个人中心
	 */
	private void initViews() {
		//判断是否登录
		boolean loginFlag = sp.getBoolean("login_flag", false);
		if(loginFlag){
			LinearLayout userLL = (LinearLayout)view.findViewById(R.id.userinfo);
			userLL.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					getActivity().startActivity(new Intent(getActivity(),IDInfomationActivity.class));
				}});
			// 显示用户信息
			TextView idNoText = (TextView)view.findViewById(R.id.id_no);
			TextView usernameText = (TextView)view.findViewById(R.id.username);
			TextView barCodeText = (TextView) view.findViewById(R.id.bar_code);

			// If no user is cached, the three fields keep the text the layout gives them.
			user = CacheDatahepler.getCurrentUser();
			if(user != null){ 
				idNoText.setText("　"+ user.getIdNumber());
				usernameText.setText("　" +user.getFullName());
				barCodeText.setText("　"+user.getBarCode());
			}
			
			ListView listView = (ListView)view.findViewById(R.id.center_listview);
			// A new adapter is set on each call, so a repeat call from onActivityResult replaces
			// the rows instead of adding to them.
			mAdapter = new MyAdapter(getActivity(), list);
			listView.setAdapter(mAdapter);
			// A transparent selector shows no highlight on a tapped row.
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			final Resources rs = getActivity().getResources();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are matched by title text, not position, so reordering center_list
					// keeps each title tied to its screen; a title matching none of the four
					// strings does nothing.
					String text = list.get(position).get("text").toString();
					if(rs.getString(R.string.readers_recommended_buy).equals(text)){
						getActivity().startActivity(new Intent(getActivity(),RecommendPurchaseActivity.class));
					}else if(rs.getString(R.string.illegal_information).equals(text)){
						getActivity().startActivity(new Intent(getActivity(),IllegalInformationActivity.class));
					}else if(rs.getString(R.string.booking_information).equals(text)){
						getActivity().startActivity(new Intent(getActivity(),YuyueActivity.class));
					}else if(rs.getString(R.string.setting).equals(text)){
						getActivity().startActivity(new Intent(getActivity(),SettingActivity.class));
						
					}
				}});
		}else{
			//跳转到登录界面
			Intent intent = new Intent(getActivity(),LoginActivity.class);  
			intent.putExtra("person", "person");  
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult with request code 0.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only Activity.RESULT_CANCELED rebuilds the view, for any requestCode. initViews checks
		// login_flag again, so if still logged out it opens LoginActivity again.
		if(resultCode == Activity.RESULT_CANCELED){
			initViews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Feeds the menu list to the ListView, one center_listview_item row per map.
	 */
	class MyAdapter extends BaseAdapter{
		
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		Context context;
		// 构造函数
		public MyAdapter(Context c,List<Map<String, Object>> list) {
			this.context=c;
			this.list=list;
		}
		@Override
		public int getCount() {
			return list == null ? 0:list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and ID 0 for every row, so callers read rows from the list by
			// position, as the click listener does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given and keeps its two child views in
			// the tag, so reused rows skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.center_listview_item , null);
				holder.img =(ImageView)convertView.findViewById(R.id.center_listview_img);
				holder.text  = (TextView)convertView.findViewById(R.id.center_listview_text);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// "img" must hold an Integer and "text" a String, as onCreate puts them, or these
			// casts throw ClassCastException.
			holder.img.setImageResource((Integer)list.get(position).get("img"));
			holder.text.setText((String)list.get(position).get("text"));
			return convertView;
		}
		
		class ViewHolder{
			ImageView img;
			TextView text;
		}
		
	}
}
