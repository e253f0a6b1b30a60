/*
 * Runs the library app's login screen: it reads the user name, password and, when the
 * "has_verficode" config value is "1", a captcha code, then passes them to LoginAction.
 * DownLoadThread fetches the captcha image over HTTP and keeps the session id from its cookie in
 * uid, which doAction later sends with the login. Results come back through setData, which picks a
 * path by httpType, saves the user for a successful login and posts a code to handler. handler
 * then updates the screen, shows the captcha or opens MainActivity. A dialog lets the user switch
 * between inner and outer server addresses, and that choice is kept in the "login_preference"
 * preferences.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.user.LoginAction;
import com.misaren.mobielibrary.action.user.PreLoginAction;
import com.misaren.mobielibrary.action.user.resp.LoginResp;
import com.misaren.mobielibrary.action.user.resp.PreLoginResp;
import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Only one request is tracked at a time: httpType is set just before an action starts, and setData
 * reads it to decide how the result is handled.
 */
public class LoginActivity extends BaseActivity {
	private EditText userEdit;
	private EditText passwordEdit;
	private EditText yanzhengEdit;
	private String userName;
	private String password;
	private String vertyCode;
	private String uid;
	private String mErrorMessage;
	private UserInfo userInfo;
	/**
	 * Message codes sent to handler. setData chooses codes 0 to 3, 10 and 11 from the result code,
	 * and DownLoadThread sends 4 once a captcha image is saved.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;// 错误
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_YAN_SUCCESS = 4;
	   private static final int HDL_USER_PASSWORD_ERROR = 10; //用户名或者密码错误
	    private static final int HDL_VERIFICATIONCODE_ERROR = 11; //验证码错误
	private ProgressDialog mProgressDialog;
	/**
	 * Values for httpType. They pick whether a success result is parsed as a pre-login image or as
	 * a logged-in user.
	 */
	private static final int HTTP_PRELOGIN = 0;
	private static final int HTTP_LOGIN = 1;
	private int httpType;
	private DownLoadThread downLoadThread; // 正在下载验证码的线程
	private ImageView change;
	private String url = "http://captcha-host.example:8088/reader/captcha.php";
	/**
	 * The same path is written by downLoadFile and processPreLoginResult and read by handler,
	 * which deletes the file after showing it.
	 */
	private String fileName = Constant.WORK_DIR_IMAGES_LOGIN
			+ "/" + "login.jpg";
	private String verificationFlat;
	private TextView netText;
	private SharedPreferences sharedPreferences;
	  /**
	   * Result codes from the login call that get their own message. Any other code that is not a
	   * success or an HTTP or server error falls through to the generic error branch in setData.
	   */
	  private static  final  String USER_PASSWORD_ERROR="301002";
	   private static  final  String VERIFICATIONCODE_ERROR="301011";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// One dialog is reused for every request and is dismissed by each handler branch except
		// the captcha one.
		mProgressDialog = UIHelper.getWaitProgressDialog(LoginActivity.this, "",
				progressDialogCancelListener);
		mProgressDialog.setMessage(getResources().getString(
				R.string.processing));
		sharedPreferences=getSharedPreferences("login_preference",MODE_PRIVATE);
		 // Read once per creation. "1" turns on the captcha row and the code-based login, and "0"
		 // hides the row and uses login2.
		 verificationFlat = MainApplation.getInstance().getConfigValue(
				"has_verficode");
		initViews();

	}
	 /**
	  * Runs each time the screen becomes visible, so returning to it fetches a new captcha if no
	  * download is already running.
	  */
	 @Override
	    protected void onStart() {
	    	super.onStart();
	    	 // 一次只下载一张验证码，图片与会话号才能对应
	    	 if ("1".equals(verificationFlat) && (downLoadThread == null || !downLoadThread.isAlive())) {
	    	downLoadThread = new DownLoadThread();
	    	downLoadThread.start();
	    	 }
	    }
	/**
	 * Wires the login button, the captcha image, the title back button and the network chooser.
	 * The captcha row is hidden only when the flag is exactly "0".
	 */
	private void initViews() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.verificode_ll);
		 if ("0".equals(verificationFlat)) {
				ll.setVisibility(View.GONE);
		 }
		userEdit = (EditText) findViewById(R.id.login_name);
		passwordEdit = (EditText) findViewById(R.id.password);
		yanzhengEdit = (EditText) findViewById(R.id.yanzhengma);
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		change = (ImageView) findViewById(R.id.yanzheng);
		// 登录按钮
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields must be refreshed from the edit boxes before validating, because
				// isValidate and both login calls read the fields and not the views.
				getMsg();
				if (isValidate()) {
					if ("1".equals(verificationFlat)) {
					doAction();
					}
					else
						if ("0".equals(verificationFlat)) {
							doAction2();
						}
					// Shown after the request is started. If the flag is neither "1" nor "0", no
					// request is sent, but the dialog still appears.
					mProgressDialog.show();
				}
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Log.e("change", "new DownLoadThread().start();");
				// Tapping the image asks for a new captcha, but only when no download thread is
				// alive. This keeps uid matched to the picture on screen.
				if (downLoadThread == null || !downLoadThread.isAlive()) {
					downLoadThread = new DownLoadThread();
					downLoadThread.start();
				}
			}
		});
		// 标题
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.login);
		Button titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 is shared with the back key in onKeyDown, so the caller sees the
				// same result both ways.
				setResult(1);
				finish();
			}
		});
		//选择网络
		netText=(TextView) findViewById(R.id.net);
		// Defaults to false when nothing is stored, so the first launch shows the outer network
		// label.
		boolean is_inner_net=sharedPreferences.getBoolean("is_inner", false);
		if (!is_inner_net) {
			netText.setText(R.string.out_net);
		}
		else {
			netText.setText(R.string.inner_net);
		}
		LinearLayout netLayout=(LinearLayout) findViewById(R.id.set_net);
		netLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(LoginActivity.this);
				dialog.setContentView(R.layout.set_net);
				dialog.setTitle(getString(R.string.set_net));
				ListView listView=(ListView) dialog.findViewById(R.id.net_list);
				final List<String> list=new ArrayList<String>();
				list.add(getResources().getString(R.string.inner_net));
				list.add(getResources().getString(R.string.out_net));
				listView.setAdapter(new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_list_item_1,list));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The label changes at once, before the config is loaded. If loading
						// fails, the label changes but the server settings and the stored flag do
						// not.
						netText.setText(list.get(position));
						Properties properties =new Properties();
						InputStream inputStream = null;
						try {
							inputStream=MainApplation.getInstance().getResources().openRawResource(R.raw.config);
							properties.load(inputStream);
							SharedPreferences.Editor editor=sharedPreferences.edit();
							// Items are matched by their display text, so the inner and outer
							// strings must stay different. The inner choice copies the
							// ServerIPInner and ServerPortInner properties, and the outer choice
							// copies ServerIP and ServerPort.
							if (list.get(position).equals(getString(R.string.inner_net))) {
								MainApplation.getInstance().modifyConfigValue("ServerPort", properties.getProperty("ServerPortInner"));
								MainApplation.getInstance().modifyConfigValue("ServerIP", properties.getProperty("ServerIPInner"));
								editor.putBoolean("is_inner", true);
								editor.commit();
							}
							else if (list.get(position).equals(getString(R.string.out_net))) {
								MainApplation.getInstance().modifyConfigValue("ServerPort", properties.getProperty("ServerPort"));
								MainApplation.getInstance().modifyConfigValue("ServerIP", properties.getProperty("ServerIP"));
								editor.putBoolean("is_inner", false);
								editor.commit();
							}
							// Clears ServerAddress after either choice, so the application config
							// keeps no address from before the switch.
							MainApplation.getInstance().modifyConfigValue(
									"ServerAddress", null);
						} catch (Exception e) {
							Log.e("initConfig,setting", "initConfig,"+e.toString());
						}finally{
							if (inputStream!=null) {
								try {
									inputStream.close();
								} catch (IOException e2) {
									Log.e("initConfig,setting", "colse config InputStream,"+e2.toString());
								}
							}
							// Runs even when loading failed, so the Properties object never keeps
							// entries between taps.
							properties.clear();
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	/**
	 * Trimming means a value made only of spaces becomes empty and is rejected by isValidate.
	 */
	private void getMsg() {
		userName = userEdit.getEditableText().toString().trim();
		password = passwordEdit.getEditableText().toString().trim();
		vertyCode = yanzhengEdit.getEditableText().toString().trim();

	}

	/**
	 * Checks in a fixed order and shows a toast only for the first problem. For example, an empty
	 * name with an empty password shows just the missing-name message. The captcha code is
	 * required only when the flag is "1".
	 */
	protected boolean isValidate() {
		boolean flag = false;
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, R.string.no_user_name, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.no_user_pwd, Toast.LENGTH_LONG).show();
		} 
		else if ("1".equals(verificationFlat)&&TextUtils.isEmpty(vertyCode)) {
			Toast.makeText(this, R.string.no_user_verticode,
					Toast.LENGTH_LONG).show();
		}
		else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Sets httpType to pre-login so that setData sends the response to processPreLoginResult and
	 * handler treats success as a captcha to display.
	 */
	private void doPreAction() {
		httpType = HTTP_PRELOGIN;
		PreLoginAction action = new PreLoginAction(this);
		action.preLogin();
	}

	/**
	 * Takes the session id from the response map, then turns the "data" text into bytes. For
	 * example, "1, 2, 3" gives a 3 + 5 = 8 byte array: 1, 2, 3 and then five zeros. Each item must
	 * fit in a signed byte (-128 to 127), or Byte.parseByte throws.
	 */
	private void processPreLoginResult(String resultCode, String desc,
			Object data) {
		PreLoginResp resp = (PreLoginResp) data;
		Map<String, Object> map = resp.getMap();
		uid = (String) map.get("sessionID");
		Log.e("prelogin_sessionID", (uid != null) + "");
		String dData = (String) map.get("data");
		String[] sData = dData.split(",");
		byte[] bt = new byte[sData.length + 5];
		for (int i = 0; i < sData.length; i++) {
			sData[i] = sData[i].trim();
			bt[i] = Byte.parseByte(sData[i]);
		}
		File myFilePath = new File(Constant.WORK_DIR_IMAGES_LOGIN);
		if (!myFilePath.exists()) {
			myFilePath.mkdirs();
		}
		File myFile = new File(Constant.WORK_DIR_IMAGES_LOGIN
				+ "/" + "login.jpg");
		// The image is written only when no file is there yet, so a leftover login.jpg is kept and
		// shown in place of the new bytes.
		if (!myFile.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(myFile);
				out.write(bt, 0, bt.length);
				out.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Login without a captcha: only the name and password are sent, and no session id is passed.
	 */
	private void doAction2() {
		httpType = HTTP_LOGIN;
		LoginAction action = new LoginAction(this);
		action.login2(userName, password);
	}
	/**
	 * uid must already hold the id from the captcha download. Otherwise the code the user typed is
	 * sent with a null or unrelated session.
	 */
	private void doAction() {
		httpType = HTTP_LOGIN;
		LoginAction action = new LoginAction(this);
		Log.e("doaction_uid",(uid != null)+"");
		action.login(userName, password, vertyCode, uid);
	}

	/**
	 * When the response has no user, nothing is saved, but setData still posts HDL_SUCCESS, so the
	 * screen closes as if the login worked.
	 */
	private void processLoginResult(String resultCode, String desc, Object data) {
		LoginResp resp = (LoginResp) data;
		userInfo = resp.getUserInfo();
		MainApplation applation = MainApplation.getInstance();
		if (userInfo != null) {
			CacheDatahepler.setCurrentUser(userInfo);
			String userID = userInfo.getUserID();
			String sessionID = userInfo.getSessionID();
			Log.e("login_session",(sessionID != null)+"");
			String loginName = userInfo.getLoginName();
			String fullName = userInfo.getFullName();
			String idNo = userInfo.getIdNumber();
			String barCode = userInfo.getBarCode();
			String startTime = userInfo.getStartTime();
			String effectDate = userInfo.getEffectiveTime();
			String endTime = userInfo.getEndTime();
			applation.modifyUserSetting("UserID", userID);
			applation.modifyUserSetting("SessionID", sessionID);
			applation.modifyUserSetting("UserPassword", password);
			applation.modifyUserSetting("LoginName", loginName);
			applation.modifyUserSetting("FullName", fullName);
			applation.modifyUserSetting("IdNo", idNo);
			applation.modifyUserSetting("bar_code", barCode);
			applation.modifyUserSetting("regieter_date", startTime);
			applation.modifyUserSetting("effective_date", effectDate);
			applation.modifyUserSetting("expiration_date", endTime);
			SharedPreferences sharedPreferences=getSharedPreferences("login_preference", MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("login_flag", true);
			editor.commit();
			// Saved last, after the settings and the login_flag commit, so a failure here leaves
			// the earlier values in place.
			writeToFile(userInfo);
		}
	}
	// write user info to file
	private void writeToFile(UserInfo userInfo) {
		FileOutputStream fileOutputStream=null;
		ObjectOutputStream objectOutputStream=null;
		try {
			// Opens the file in private mode, so each login overwrites the last saved user. Any
			// exception is printed and ignored.
			fileOutputStream=openFileOutput("userinfo.obj", MODE_PRIVATE);
			objectOutputStream=new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Closing the object stream also closes the file stream it wraps.
			if (objectOutputStream!=null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	};
	/**
	 * Handles each code posted by setData and DownLoadThread. mErrorMessage falls back to a
	 * generic text if it is still empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				// A pre-login success reads login.jpg back from disk. If it cannot be decoded, a
				// download thread is started.
				if (httpType == HTTP_PRELOGIN) {
					try {
						FileInputStream fiStream = new FileInputStream(
								fileName);
						Bitmap bmp = BitmapFactory.decodeStream(fiStream);
						fiStream.close();
						if (bmp == null) {
							DownLoadThread downLoadThread = new DownLoadThread();
							downLoadThread.start();
						} else {
							change.setImageBitmap(bmp);
							File myFilePath = new File(fileName);
							// Deleting the file after it is shown means the next download or
							// pre-login writes a new image and does not skip over an old one.
							myFilePath.delete();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (HTTP_LOGIN == httpType) {
					// The extras choose what follows a login: "launch" or "sessionID" opens
					// MainActivity, and "person" sets RESULT_CANCELED. In every case the activity
					// then finishes.
					if(getIntent().getStringExtra("launch")!=null){
						startActivity(new Intent(LoginActivity.this,MainActivity.class));
					}
					else if (getIntent().getStringExtra("sessionID")!=null) {
						startActivity(new Intent(LoginActivity.this,MainActivity.class));
					}
					else if (getIntent().getStringExtra("person")!=null) {
						setResult(RESULT_CANCELED);
					}
					LoginActivity.this.finish();
				}
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			// The captcha path does not touch the progress dialog, because a download may run
			// while no request is in progress.
			case HDL_YAN_SUCCESS:
				try {
					FileInputStream fiStream = new FileInputStream(fileName);
					Bitmap bmp = BitmapFactory.decodeStream(fiStream);
					fiStream.close();
					change.setImageBitmap(bmp);
					File myFilePath = new File(fileName);
					myFilePath.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case HDL_USER_PASSWORD_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;
			case HDL_VERIFICATIONCODE_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			} 
		};
	};
	/**
	 * Downloads the captcha off the UI thread. On success, it writes the new session id into uid
	 * before posting, so doAction sends the id that matches the shown image.
	 */
	class DownLoadThread extends Thread {

		@Override
		public void run() {
			super.run();
			Map<String, Object> map = downLoadFile(url);
			// downLoadFile always puts responseType, so the unboxing here has a value. A failed
			// download (0) posts nothing, and the old image stays.
			int responseType = (Integer) map.get("responseType");
			if (1 == responseType) {
				Log.e("login", "download——success");
				uid = (String) map.get("uid");
				handler.sendEmptyMessage(HDL_YAN_SUCCESS);
			}

		}

	}

	/**
	 * Receives each action result and turns it into a handler message. Success is parsed first
	 * according to httpType. The two login error codes and the other failures each get their own
	 * message text.
	 */
	@Override
	public void setData(String resultCode, String desc, Object data) {
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			if (httpType == HTTP_PRELOGIN) {

				processPreLoginResult(resultCode, desc, data);
			} else if (HTTP_LOGIN == httpType) {

				processLoginResult(resultCode, desc, data);
			}
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		}
		 else if (USER_PASSWORD_ERROR.equals(resultCode)) {
		mErrorMessage = getResources().getString(
		R.string.user_name_pwd_error);
			 handler.sendEmptyMessage(HDL_USER_PASSWORD_ERROR);
		}
		 else if (VERIFICATIONCODE_ERROR.equals(resultCode)) {
		mErrorMessage = getResources().getString(
		R.string.verticode_error);
			 handler.sendEmptyMessage(HDL_VERIFICATIONCODE_ERROR);
		 }
		else {
			// For an unknown result code, the server's description is shown when there is one. An
			// empty one falls back to the server-error text.
			if (desc != null && (!desc.equals(""))) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}

	}

	/**
	 * Back finishes with result 1, the same as the title button. Every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Downloads the verification code image into the login image directory.
	 * 
	 * @param url
	 *            The target URL.
	 * @return the response type and the session id taken from the
	 *         Set-Cookie header.
	 */
	private Map<String, Object> downLoadFile(String url) {
		// Opens the captcha URL with 20-second connect and read timeouts. It keeps the cookie
		// value as the session id and saves the body to login.jpg, and puts responseType 1 or 0
		// and the uid into the map.
		Map<String, Object> map = new HashMap<String, Object>();
		InputStream inputStream = null;
		FileOutputStream fileOutputstream = null;
		String uid = null;
		try {
			// Download
			URI uri = new URI(url);
			uri.normalize();
			URL imageUrl = uri.toURL();
			int fileLen;
			Log.d("ldy", "to download image url: " + url);
			HttpURLConnection httpurlconnection = (HttpURLConnection) imageUrl
					.openConnection();
			httpurlconnection.setConnectTimeout(20000);
			httpurlconnection.setDoInput(true);
			httpurlconnection.setReadTimeout(20000);
			httpurlconnection.setRequestProperty("Accept", "*/*");
			// The header is read before the body. If the server sends no Set-Cookie, the next line
			// throws, and the whole download reports failure.
			uid = httpurlconnection.getHeaderField("Set-Cookie");
			int end = uid.indexOf(";"); // 只有会话号的Cookie没有分号
			// Keeps the text between the first "=" and the first ";". For example, "SESS=ab12;
			// path=/" gives "ab12", and "SESS=ab12" with no semicolon gives "ab12" as well.
			uid = uid.substring(uid.indexOf("=") + 1, end < 0 ? uid.length() : end);
			System.out.println("---------------" + (uid != null));
			// The response code is only logged. A non-200 status does not stop the download here.
			int response = httpurlconnection.getResponseCode();
			Log.d("ldy", "getResponseCode() = " + response);
			int contentLen = httpurlconnection.getContentLength();
			Log.i("contentLen", contentLen + "");
			inputStream = httpurlconnection.getInputStream();
			byte buffer[] = new byte[1024];
			// save temp file.
			File myFilePath = new File(Constant.WORK_DIR_IMAGES_LOGIN);
			if (!myFilePath.exists()) {
				myFilePath.mkdirs();
			}
			File myFile = new File(Constant.WORK_DIR_IMAGES_LOGIN
					+ "/" + "login.jpg");
			// skip the download when a file at least as long is already saved
			if (!(myFile.exists() && myFile.length() >= contentLen)) {
				// Opened with append set to false, so an older file is replaced. The loop copies
				// the body 1024 bytes at a time until read returns -1.
				fileOutputstream = new FileOutputStream(myFile, false);
				while (true) {
					if ((fileLen = inputStream.read(buffer, 0, buffer.length)) == -1) {
						break;
					} else {
						fileOutputstream.write(buffer, 0, fileLen);
						fileOutputstream.flush();
					}
				}
			}
		} catch (Exception e) {
			// 没有会话号或下载失败：不报告成功
			e.printStackTrace();
			// An early return from the catch block skips the success entries, so a failure gives
			// back a map with no "uid".
			map.put("responseType", 0);
			return map;
		} finally {
			if (fileOutputstream != null) {
				try {
					fileOutputstream.close();
				} catch (IOException e) {
					Log.e("ldy", e.toString());
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("ldy", e.toString());
				}
			}
		}
		// Reached only when no exception was thrown. This includes the case where the file was
		// kept and the body was not read.
		map.put("responseType", 1);
		Log.e("put_uid", (uid != null) + "");
		map.put("uid", uid);
		return map;
	}

}
