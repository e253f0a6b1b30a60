/*
 * Builds the library app's home screen: a swipeable picture carousel of news items with a dot
 * indicator and caption, a search box that opens the academic search screen, and a grid of menu
 * entries that open other screens. onCreate builds the grid data, starts the news query and shows
 * a wait dialog. The query answers through setData, which stores the list and posts a code to the
 * handler; on success the handler rebuilds the carousel. Grid cells show a badge when a stored
 * flag is "1". A "bc.update" broadcast turns badges on in place, and tapping an entry clears its
 * flag and badge before opening its screen.
 */
package com.misaren.mobielibrary.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.news.QueryNewsListAction;
import com.misaren.mobielibrary.action.news.resp.QueryNewsListResp;
import com.misaren.mobielibrary.adapter.ViewImgPageAdapter;
import com.misaren.mobielibrary.model.News;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.BorrowedOrReturnBookActivity;
import com.misaren.mobielibrary.ui.book.FindBookActivity;
import com.misaren.mobielibrary.ui.library.AcademicSearchActivity;
import com.misaren.mobielibrary.ui.library.CommonDBMainActivity;
import com.misaren.mobielibrary.ui.library.NewInfoActivity;
import com.misaren.mobielibrary.ui.library.NewResourceActivity;
import com.misaren.mobielibrary.ui.library.NewsListDetailActivity;
import com.misaren.mobielibrary.ui.library.RecommendedReadingActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.RecommendPurchaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.BitmapUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	
	/**
	 * One indicator per carousel page, created in the same order as views; rebuilt by
	 * initViewPager and read by onPageSelected.
	 */
	private ImageView[] dots;
	private LinearLayout ll;
	private ViewPager vp;
	private ViewImgPageAdapter vpAdapter;
	private List<ImageView> views;
	
	/**
	 * Starts empty and is replaced as a whole by processResult on success; page i, dot i and the
	 * click handler for page i all read entry i.
	 */
	private List<News> newsList = new ArrayList<News>();

	private List<String> imageUrlList = new ArrayList<String>();
	
	private BitmapUtils bitmapUtils;

	private TextView picDescripitionText;

	private LayoutInflater lif;
	
	private View homeView;

	private GridView girdView;
	
	
	/**
	 * One map per grid cell, with keys "gridImg" (drawable id) and "gridText" (label). It is
	 * filled once in onCreate and read by MyAdapter and by the click listener, which picks an
	 * action by label text, not by position.
	 */
	private List<Map<String,Object>> homeGirdList = new ArrayList<Map<String,Object>>();
	
	private ProgressDialog mProgressDialog;
	
	private String mErrorMessage;
	
	/**
	 * Codes sent from setData to the handler; each selects either a toast or the carousel rebuild.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	
	private static final int HDL_HTTP_ERROR = 2;
	
	private static final int HDL_SERVER_ERROR = 3;
	
	/**
	 * Every network result ends up here, so the wait dialog is dismissed on every path (onDestroy
	 * has dismissed it when the fragment is gone). With a default Handler, messages run on the
	 * thread that created the fragment, where touching the views is allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// 已离开首页（碎片已分离）时不再处理回复
			if (getActivity() == null) {
				return;
			}
			int what = msg.what;
			// Falls back to the generic error text when setData left no message; only HDL_ERROR
			// shows mErrorMessage, while the other error cases use their own fixed strings.
			if(mErrorMessage == null 
					|| mErrorMessage.length() == 0){
				mErrorMessage = HomeFragment.this.getResources()
						.getString(R.string.error_msg);
			}
			switch(what){
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), 
						mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						HomeFragment.this.getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						HomeFragment.this.getResources().getString(R.string.server_error),  Toast.LENGTH_SHORT).show();
				break;
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				initViewPager();
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the fragment.
		registerReceiver();
		
		String[] homeGridData = getActivity().getResources().getStringArray(R.array.gridview_data);
		// Icons pair with labels by index, so their order must follow R.array.gridview_data; the
		// loop runs over the labels, and with nine icons a tenth label would throw
		// ArrayIndexOutOfBoundsException.
		int[] homeGridImg = {R.drawable.select_menu_7,R.drawable.select_menu_6,R.drawable.select_menu_report,R.drawable.select_menu_1,R.drawable.select_menu_2,R.drawable.select_menu_3
				,R.drawable.select_menu_db ,R.drawable.select_menu_newbook,R.drawable.select_menu_5};
		
		for(int i=0;i<homeGridData.length;i++) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("gridImg", homeGridImg[i]);
			map.put("gridText", homeGridData[i]);
			homeGirdList.add(map);
		}
		
		// The dialog is created before the query starts so that the handler has something to
		// dismiss; the handler closes it on success and on every error code.
		mProgressDialog = UIHelper.getWaitProgressDialog(getActivity(),
				getResources().getString(R.string.processing), null);
		
		doAction();
		
		mProgressDialog.show();

		bitmapUtils = new BitmapUtils();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the title through a static field on MainActivity, so that activity must already
		// have created its title view.
		MainActivity.tNameText.setText(R.string.mobie_library);
		// Kept so initViewPager can inflate pages later, including when the handler calls it after
		// the query returns.
		lif = inflater;
		//Inflate the layout for this fragment
		homeView = inflater.inflate(R.layout.home, container, false);
		return homeView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews looks up children of homeView, which exists only after onCreateView has run.
		initViews();
	}
	
	private void initViews(){
		final EditText serchText = (EditText) homeView.findViewById(R.id.filter_edit);
		// Gaining focus opens the search screen at once, so the box mostly acts as a button; typed
		// text is passed on only by the search button below.
		serchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Intent intent =new Intent(getActivity(), AcademicSearchActivity.class);
					startActivity(intent);
				}
			}
		});
		
		serchText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(getActivity(), AcademicSearchActivity.class);
				startActivity(intent);
			}
		});
		picDescripitionText = (TextView) homeView.findViewById(R.id.descripition);
		
		// Builds the carousel from whatever newsList holds now, which stays empty until the query
		// succeeds, so zero pages and zero dots are normal here.
		initViewPager();
		
		initGridView();
		
		TextView search = (TextView) homeView.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(getActivity(), AcademicSearchActivity.class);
				intent.putExtra("searchStr",serchText.getText().toString().trim());
				startActivity(intent);
			}
		});
		
	}
	
	private void initGridView(){
		girdView = (GridView) homeView.findViewById(R.id.home_gridview);
		MyAdapter mAdapter = new MyAdapter(getActivity());
		girdView.setAdapter(mAdapter);
		final Resources rs = getActivity().getResources(); 
		//设置GridView的点击效果
		girdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Login state is read on every tap from "login_preference"/"login_flag" and
				// defaults to false, so the guarded entries send users without a saved flag to
				// LoginActivity.
				SharedPreferences sp = getActivity().getSharedPreferences("login_preference",Context.MODE_PRIVATE);
				//登录标示符
				boolean isLogin = sp.getBoolean("login_flag", false);
				
				// Each label is compared with string resources, so a label in gridview_data must
				// match one of these strings exactly; a label that matches none does nothing when
				// tapped.
				String str = homeGirdList.get(position).get("gridText").toString();
				if(rs.getString(R.string.find_book).equals(str)) {
					getActivity().startActivity(new Intent(getActivity(), FindBookActivity.class));
				}else if(rs.getString(R.string.borrowed_book).equals(str)) {
					if(isLogin){
						// 在借/归还
						Intent in = new Intent(getActivity(), BorrowedOrReturnBookActivity.class);
						in.putExtra("borrowOrReturnflag", "borrowed");
						getActivity().startActivity(in);
					}else{
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
					
				}else if(rs.getString(R.string.return_book).equals(str)) {
					if(isLogin){
						// 在借/归还
						Intent in = new Intent(getActivity(), BorrowedOrReturnBookActivity.class);
						in.putExtra("borrowOrReturnflag", "return");
						getActivity().startActivity(in);

					}else{
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				}else if(rs.getString(R.string.recommended_reading).equals(str)){
					//服务器推荐图书
					updateItemPartly(7,false);
					// A null flag makes "1".equals(...) in getView false, so the badge stays
					// hidden when the cell is redrawn; updateItemPartly above only hides the badge
					// of a cell visible right now.
					MainApplation.getInstance().modifyUserSetting("recommend_flag",null);
					getActivity().startActivity(new Intent(getActivity(), RecommendedReadingActivity.class));
				}else if(rs.getString(R.string.recommend_resource).equals(str)){
					//新资源推荐
					updateItemPartly(1,false);
					MainApplation.getInstance().modifyUserSetting("resource_flag",null);
					getActivity().startActivity(new Intent(getActivity(), NewResourceActivity.class));
				}else if(rs.getString(R.string.new_msg).equals(str)){
					updateItemPartly(0,false);
					MainApplation.getInstance().modifyUserSetting("information_flag",null);
					Intent intent = new Intent(getActivity(),NewInfoActivity.class);
					intent.putExtra("remark", "new_msg");
					getActivity().startActivity(intent);
				}else if(rs.getString(R.string.readers_recommended_buy).equals(str)){
					if(isLogin){
						startActivity(new Intent(getActivity(), RecommendPurchaseActivity.class));
					}else{
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
					
				}else if(rs.getString(R.string.activity_report).equals(str)){
					updateItemPartly(2,false);
					MainApplation.getInstance().modifyUserSetting("activity_flag",null);
					Intent intent = new Intent(getActivity(),NewInfoActivity.class);
					intent.putExtra("remark", "activity_report");
					getActivity().startActivity(intent);
				}else if(rs.getString(R.string.userd_db).equals(str)){
					updateItemPartly(6,false);
					MainApplation.getInstance().modifyUserSetting("db_flag",null);
					Intent intent = new Intent(getActivity(),CommonDBMainActivity.class);
					getActivity().startActivity(intent);
				}
				
			}
		});
	}
	
	private void initViewPager(){
		//每次获取新闻数据时初始化
		views = new ArrayList<ImageView>();
		for(int i=0;i<newsList.size();i++) {
				ImageView image = (ImageView) lif.inflate(R.layout.pic_item, null);
				views.add(image);
				imageUrlList.add(newsList.get(i).getPicUrl());
			}

		for (int i= 0;i<views.size();i++) {
			// Copied into a final local so each click listener opens the news item for its own
			// page rather than the last loop value.
			final int pos = i;
			String imageURL = DownLoadUtil.getAddress(imageUrlList.get(i));
			Log.i("imageURL", imageURL);
			ImageView img = views.get(i);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),NewsListDetailActivity.class);
					intent.putExtra("news",newsList.get(pos));
					startActivity(intent);
				}
			});
			
			// A non-null return is shown at once; when the picture arrives later, the callback
			// sets it on the same view.
			Bitmap bitmap = bitmapUtils.loadBitmap(img, imageURL, new BitmapUtils.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imgView, Bitmap bitmap) {
					imgView.setImageBitmap(bitmap);
				}
			});
			if(bitmap != null){
				img.setImageBitmap(bitmap);
			}
		}
		
		vpAdapter = new ViewImgPageAdapter(views,getActivity());
		vp = (ViewPager) homeView.findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		// Returning false leaves the touch unconsumed, so the ViewPager still handles swipes
		// itself.
		vp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		ll = (LinearLayout) homeView.findViewById(R.id.ll);
		// Old dots are removed before new ones are added, so repeated calls do not pile up
		// indicators.
		ll.removeAllViews();
		dots = new ImageView[views.size()];
		for(int i=0;i<views.size();i++) {
			ImageView imgView = new ImageView(getActivity());
			// LayoutParams sizes are in pixels: each dot is 15×15 with a 10-pixel gap on its
			// right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
			params.setMargins(0, 0, 10, 0);
			imgView.setLayoutParams(params);
			dots[i] = imgView;
			// The first dot is highlighted and the caption shows the first title, which matches
			// the page the pager opens on; with no news, neither happens and the caption is left
			// as it was.
			if(i== 0) {
				dots[i].setBackgroundResource(R.drawable.dot_2);
				picDescripitionText.setText(newsList.get(i).getTitle());
			}else {
				dots[i].setBackgroundResource(R.drawable.dot_1);
			}
			ll.addView(dots[i]);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position){
		
	}

	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The selected dot gets dot_2 and the caption its title, and every other dot gets dot_1;
		// for example, with three pages and position 1, dots[1] becomes dot_2 while dots[0] and
		// dots[2] become dot_1.
		for(int i=0;i<dots.length;i++) {
			dots[position].setBackgroundResource(R.drawable.dot_2);
			picDescripitionText.setText(newsList.get(position).getTitle());
			if(position!=i){
				dots[i].setBackgroundResource(R.drawable.dot_1);
			}
		}
	}
	
	//获取服务器图书新闻数据动作
	private void doAction() {
		QueryNewsListAction action = new QueryNewsListAction(this);
		action.queryNewsList();
	}

	/**
	 * The payload is cast to QueryNewsListResp, so a success result must carry that type; newsList
	 * then refers to the list in the response.
	 */
	private void processResult(String resultCode, String desc, Object data) {
		QueryNewsListResp resp = (QueryNewsListResp) data;
		newsList = resp.getNewsList();

	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		// The answer can arrive after the fragment is detached, when getResources() would fail, so
		// it is dropped.
		if (getActivity() == null) {
			return;
		}
		// Only data is stored here; every view change is posted to the handler. Server errors and
		// unknown codes set mErrorMessage first, and an unknown code uses desc when it is
		// non-empty.
		if(Constant.HTTP_SUCCESS.equals(resultCode)){
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		}else if(resultCode.equals(Constant.HTTP_ERROR)){
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}else if(Constant.SERVER_ERROR.equals(resultCode)){
			mErrorMessage = HomeFragment.this.getResources()
					.getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		}else{
			if(desc == null || desc.equals("")){
				mErrorMessage = getResources()
						.getString(R.string.server_error);
			}else{
				mErrorMessage = desc;
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	// 自定义Adapter
	class MyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One cell per map in homeGirdList; getItem and getItemId below return placeholders
			// because the click listener reads homeGirdList directly.
			return homeGirdList == null ? 0 : homeGirdList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Cell views are reused: a new cell builds a ViewHolder and stores it in its tag, and
			// a recycled cell gets it back, so findViewById runs once per cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_girdview_item,null);
				holder.homeImg = (ImageView) convertView.findViewById(R.id.home_gridview_img);
				holder.homeImgHint = (ImageView) convertView.findViewById(R.id.home_gridview_img_hint);
				holder.homeText = (TextView) convertView.findViewById(R.id.home_girdview_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The icon is set as the background drawable, so any image source in the item layout
			// is not replaced.
			holder.homeImg.setBackgroundResource((Integer) homeGirdList.get(position).get("gridImg"));
			holder.homeText.setText((String) homeGirdList.get(position).get("gridText"));
			//获取配置信息的单例
			MainApplation instance = MainApplation.getInstance();
			// A cell shows its badge only when its stored flag equals "1". A recycled cell's badge
			// is hidden first.
			holder.homeImgHint.setVisibility(View.GONE);
			if(homeGirdList.get(position).get("gridText").equals(getString(R.string.new_msg))&& "1".equals(instance.getConfigValue("information_flag"))){
				holder.homeImgHint.setVisibility(View.VISIBLE);
			}
			if(homeGirdList.get(position).get("gridText").equals(getString(R.string.recommend_resource))&& "1".equals(instance.getConfigValue("resource_flag"))){
				holder.homeImgHint.setVisibility(View.VISIBLE);
			}
			if(homeGirdList.get(position).get("gridText").equals(getString(R.string.activity_report))&& "1".equals(instance.getConfigValue("activity_flag"))){
				holder.homeImgHint.setVisibility(View.VISIBLE);
			}
			if(homeGirdList.get(position).get("gridText").equals(getString(R.string.userd_db))&& "1".equals(instance.getConfigValue("db_flag"))){
				holder.homeImgHint.setVisibility(View.VISIBLE);
			}
			if(homeGirdList.get(position).get("gridText").equals(getString(R.string.recommended_reading))&& "1".equals(instance.getConfigValue("recommend_flag"))){
				holder.homeImgHint.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView homeImg;
		// 小红条提醒标志
		ImageView homeImgHint;
		// 每项名称
		TextView homeText;
	}
	
	/**
	 * 局部更新GridView中的item
	 * @param position item位置值
	 */
	private void updateItemPartly(int position,boolean flag){
		System.out.println("updateItemPartly");
		// position is an adapter position, but getChildAt counts only visible children, hence the
		// subtraction: with first = 3 and position 7, child 4 is updated. A cell off screen is
		// skipped and takes its badge state from the stored flags when getView next draws it.
		int first = girdView.getFirstVisiblePosition();
		int last = girdView.getLastVisiblePosition();
		if(position < first || position > last){  
		//如果要更新的position不在visible中，则不更新
		return;  
		}
		//获取指定位置view对象  
		View view = girdView.getChildAt(position - first);
		// Only views built by MyAdapter carry a ViewHolder tag, so other views are left alone.
		if(view.getTag() instanceof ViewHolder){
			ViewHolder vh  = (ViewHolder) view.getTag();
			if(flag){
				vh.homeImgHint.setVisibility(View.VISIBLE);
			}else{
				vh.homeImgHint.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	private void registerReceiver() {
		// 注册接收器
		IntentFilter filter = new IntentFilter();
		// The broadcast carries an Integer list extra "update" holding the grid positions whose
		// badge should appear.
		filter.addAction("bc.update");
		
		getActivity().registerReceiver(receiver, filter);

	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("BroadcastReceiver",intent.getAction());
			// Each listed position is badged through updateItemPartly(…, true); this changes only
			// visible cells and leaves the stored flags as they are, so a later redraw follows the
			// flags.
			if (intent.getAction().equals("bc.update")) {
					ArrayList<Integer> updates = intent.getIntegerArrayListExtra("update");
					for (int i = 0; i < updates.size(); i++) {
						//局部更新
						updateItemPartly(updates.get(i),true);
					}
				}
			}
		};
		
		
	@Override 
	public void onDestroy() { 
		// The wait dialog is dismissed first so it does not outlive the screen if the query is
		// still running.
		mProgressDialog.dismiss();
		super.onDestroy();
		if(dots != null){
			dots = null;
		}
		if(ll != null){
			ll.removeAllViews();
		}
		//注销广播
		getActivity().unregisterReceiver( receiver );
	} 
	
}
