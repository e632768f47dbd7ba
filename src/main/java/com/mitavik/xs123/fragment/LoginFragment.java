/*
 * Runs the login screen, which supports account-and-password login and third-party openid login
 * through QQ, Weibo or WeChat. Button clicks call LoginNet or OpenIDNet, which sign and send a
 * request through RequestClient. The listener callbacks turn each reply into a message for the
 * shared handler. The handler stores session data with SharedHelper, hands the user list to
 * MyApplication, then sets the activity result and finishes. Click and intake code must set the
 * fields editmobile, editpassword, OPENID, TYPE, IMG and bd before a request starts, because the
 * handler reads them when the reply arrives.
 */
package com.mitavik.xs123.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.xs123.MainActivity;
import com.mitavik.xs123.OAuth.QQLoginOauth;
import com.mitavik.xs123.OAuth.WBLoginOauth;
import com.mitavik.xs123.OAuth.WXLoginOauth;
import com.mitavik.xs123.R;
import com.mitavik.xs123.Utilstools.CommonsUtil;
import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.EncryptHelper;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.Utilstools.StringHelper;
import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.http.RequestListener;
import com.mitavik.xs123.http.RequestParameters;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.structure.UserInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its inflated view across view recreation, and routes every asynchronous result through one
 * Handler so the UI work happens in handleMessage.
 */
public class LoginFragment extends Fragment {
	
	/**
	 * Single-character tag, the same form as the char 'fragtype' extras this class puts into
	 * intents for SampleActivity.
	 */
	public static final char LoginFragmentFragTag = 'c';

	/***** 登录返回码 *****/
	private static final int LOAD_LOGIN = 1700;
	/**
	 * Codes 1701 to 1703 are posted when the password-login reply is exactly "1001", "1002" or
	 * "1003", and each shows its own toast.
	 */
	private static final int LOAD_LOGIN1001 = 1701;
	private static final int LOAD_LOGIN1002 = 1702;
	private static final int LOAD_LOGIN1003 = 1703;
	/**
	 * LOAD_OPENIDLOGIN marks an openid reply parsed as user data, and LOAD_OPENIDLOGIN1001 marks
	 * an openid reply of "1001".
	 */
	private static final int LOAD_OPENIDLOGIN = 1704;
	private static final int LOAD_OPENIDLOGIN1001 = 1705;
	/**
	 * Posted by both requests on an exception or error callback.
	 */
	private static final int LOAD_LOGINEX = 1707;
	
	/***** 调登录的请求和返回码 *****/
	public static final int requestCode = 1705;
	/**
	 * Passed to setResult on every successful login so the calling activity can recognise it.
	 */
	public static final int resultCode = 1706;

	
	private Button backButton;
	private Button qqlogin;
	private Button weixinlogin;
	private Button sinalogin;
	private AutoCompleteTextView mobileAutoTextView;
	private EditText passwordEditText;
	private Button loginButton;
	private TextView resetPwd;
	
	private boolean isFromProduct = false;
	private boolean isPush = false;
	
	/***** 记录输入过的账号，用于自动补全 *****/
	private SharedPreferences sp;	 
	
	private String oldSessionId;
	private String orderId;

	/**
	 * Captured from the input fields on click, then encrypted and persisted by the LOAD_LOGIN case
	 * once the server accepts them.
	 */
	private String editmobile = "";
	private String editpassword = "";
	
	RequestClient requestClient;
	/**
	 * Replaced by the parsed reply in the success cases, where element 0 is read as the logged-in
	 * user.
	 */
	List<UserInfo> listUserInfo = new ArrayList<UserInfo>();
	MyApplication application;

	private ProgressDialog pdAppKey;
	/**
	 * Shown only on the password path, so the openid success case never dismisses it.
	 */
	private ProgressDialog pdLogin;
	
	private AuthInfo mAuthInfo;	
	/**
	 * Kept as a field so onActivityResult can forward results to the Weibo SSO flow started from
	 * the click.
	 */
	private SsoHandler mSsoHandler;	
	/**
	 * Openid data from the launching intent, from handler messages 800/900, or from a result. It
	 * is forwarded whole to the binding screen.
	 */
	Bundle bd;
	
	/**
	 * Third-party identity, set before each OpenIDNet call and persisted by the LOAD_OPENIDLOGIN
	 * case.
	 */
	String OPENID;
	String NICKNAME;
	String IMG;
	String TYPE;
	
	View rootLoginView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView may call OpenIDNet straight away, and OpenIDNet needs
		// the client.
		requestClient = new RequestClient(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflates and wires the view only once, and later calls reuse the cached instance.
		if(rootLoginView==null){
			rootLoginView = inflater.inflate(R.layout.fragment_login, null);
			init(rootLoginView);
		}
		// Any extras on the launching intent trigger an openid login at once; OpenIDNet sends
		// nothing when "openid" is empty.
		bd = getActivity().getIntent().getExtras();
		if(bd!=null){
			OPENID = bd.getString("openid");
			NICKNAME = bd.getString("nickname");
			IMG = bd.getString("img");
			TYPE = bd.getString("type");
			OpenIDNet(TYPE,OPENID);
		}
		
		// The cached view may still be attached to its previous container, and Android rejects
		// returning a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootLoginView.getParent();

		if (parent != null) {
			parent.removeView(rootLoginView);
		}
		return rootLoginView;
	}
	
	
	private void init(View view) {
		application = (MyApplication) getActivity().getApplication();
		backButton = (Button) view.findViewById(R.id.menbertop_Back);
		
		qqlogin  = (Button) view.findViewById(R.id.qqlogin);
		weixinlogin  = (Button) view.findViewById(R.id.weixinlogin);
		sinalogin  = (Button) view.findViewById(R.id.sinalogin);
		
		mobileAutoTextView = (AutoCompleteTextView) view.findViewById(R.id.login_atv_username);
		passwordEditText = (EditText) view.findViewById(R.id.login_et_password);
		loginButton = (Button) view.findViewById(R.id.login_btn_login);
		// Each key in this preferences file is an account typed earlier, and the keys feed the
		// autocomplete list.
		sp = getActivity().getSharedPreferences("login_user_history", Activity.MODE_PRIVATE);
		resetPwd = (TextView) view.findViewById(R.id.login_tv_resetpwd);
		resetPwd.setOnClickListener(clickListener);

		List<String> list = new ArrayList<String>(sp.getAll().keySet());  
        String []str=  list.toArray(new String[list.size()]);  
        
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, str);
        mobileAutoTextView.setAdapter(myAdapter);

        
		setClickListener();
		
	}
	
	private void setClickListener() {
		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		qqlogin.setOnClickListener(clickListener);	
		weixinlogin.setOnClickListener(clickListener);
		sinalogin.setOnClickListener(clickListener);
	}
	

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menbertop_Back:
				getActivity().finish();
				break;
			case R.id.login_btn_login:
				// A rapid repeat tap, as judged by CommonsUtil.isFastDoubleClick, is ignored so
				// that only one request starts.
				if (CommonsUtil.isFastDoubleClick()) {
					break;
				}else{
					editmobile = mobileAutoTextView.getText().toString().trim();
					editpassword = passwordEditText.getText().toString().trim();
					if (editmobile.length() > 0) {
						// The untrimmed text is saved as both key and value before validation, so
						// any non-empty entry joins the history whatever the login outcome.
						sp.edit().putString(mobileAutoTextView.getText().toString(), mobileAutoTextView.getText().toString()).commit();
					}
					 if (editmobile == null || editmobile.length() == 0) {
						Toast.makeText(getActivity(),"请输入账号！" , Toast.LENGTH_SHORT).show();
			   		} 
					  else if(editpassword.length() > 0 && editpassword != null) {
						// The network is checked here so the progress dialog is never shown
						// without a connection; LoginNet checks again on its own.
						if (!CommonsUtil.checkNetworkAvailable(getActivity())) {
							Toast.makeText(getActivity(), getString(R.string.neterror),Toast.LENGTH_LONG).show();
				   		}else{
				   			// The handler dismisses this dialog when a result or error code
				   			// arrives.
				   			pdLogin = ProgressDialog.show(getActivity(), "用户登录", getString(R.string.loginnow));
				   			LoginNet(editmobile,editpassword);
				   		}
			   		}else{
			   			Toast.makeText(getActivity(),"请输入密码！" ,Toast.LENGTH_SHORT).show();
			   		}
					
					// Both validation branches end here, so control never falls through into the
					// reset-password case.
					break;
					
				}
				
			case R.id.login_tv_resetpwd:
				Intent it = new Intent(getActivity(),SampleActivity.class);
				// SampleActivity reads "fragtype" to decide which fragment to host.
				it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
				it.putExtra("URL", "http://www.portal.example//mobi/cn/password/find.html");
				it.putExtra("title", getString(R.string.member_center_reset));
				getActivity().startActivity(it);
				break;
			
			case R.id.sinalogin:
				mAuthInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.mall.example/", null);
				// The handler is stored so that onActivityResult can call authorizeCallBack.
				mSsoHandler = new SsoHandler(getActivity(), mAuthInfo);
				// Receives the shared handler, as QQ login does. Cases 800 and 900 are the only
				// ones in this class that take a Bundle from msg.obj.
				new WBLoginOauth(getActivity(),mAuthInfo,mSsoHandler,handler).Login();		
				break;
				
			case R.id.qqlogin:
				new QQLoginOauth(getActivity(),handler).Login();
				break;
				
			case R.id.weixinlogin:
				// WeChat login gets no handler, and the activity finishes at once.
				new WXLoginOauth(getActivity()).Login();
				getActivity().finish();
				break;
				
			default:
				break;
			}
		}
	};
	

	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// A reply can arrive after the fragment is detached; without an activity there is
			// nothing to update, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			
			case LOAD_LOGIN:/***** 登录的返回码 *****/
				// Records the login time and the encrypted account and password captured when the
				// login button was clicked.
				SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION",System.currentTimeMillis() );
				SharedHelper.putString(null, getActivity(), "LOGIN_NAME", DesUtil.DESencrypt(editmobile));
				SharedHelper.putString(null, getActivity(), "LOGIN_PSW", DesUtil.DESencrypt(editpassword));
				
				listUserInfo = (List<UserInfo>) msg.obj;
				// The avatar URL is built by putting the user id of element 0 into a fixed path
				// pattern.
				String str = String.format("http://app.mall.example//ImageUpload/User/%s/pic.jpg",listUserInfo.get(0).getUserId());
				SharedHelper.putString(null, getActivity(), "MEMBER_ID", DesUtil.DESencrypt(listUserInfo.get(0).getUserId()));
				SharedHelper.putString(null, getActivity(), "HEAD_IMG", str);
				
				application.setUserInfo(listUserInfo);
				Toast.makeText(getActivity(), getString(R.string.loginsuccess), Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				// fragPage 4 travels with the result to the caller, and the activity then closes.
				Intent it = new Intent();
				it.putExtra("fragPage", 4);
				it.setClass(getActivity(), MainActivity.class);
				getActivity().setResult(resultCode,it);
				getActivity().finish();
				break;
			
			case LOAD_LOGIN1001:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1001), Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;
			
			case LOAD_LOGIN1002:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1002), Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;
				
			case LOAD_LOGIN1003:
				Toast.makeText(getActivity(), getString(R.string.loginsuccess1003), Toast.LENGTH_LONG).show();
				pdLogin.dismiss();
				break;
			
			case LOAD_OPENIDLOGIN:
				// Openid success stores the encrypted openid, the provider type and the provider's
				// avatar in place of a built URL, then reports the result the same way as password
				// login.
				SharedHelper.putLong(null, getActivity(), "LOGIN_SESSION",System.currentTimeMillis() );
				SharedHelper.putString(null, getActivity(), "LOGIN_OPENID", DesUtil.DESencrypt(OPENID));
				
				SharedHelper.putString(null, getActivity(), "LOGIN_BRANDTYPE", TYPE);
				Log.v("TAG2",TYPE);
				listUserInfo = (List<UserInfo>) msg.obj;
				SharedHelper.putString(null, getActivity(), "MEMBER_ID", DesUtil.DESencrypt(listUserInfo.get(0).getUserId()));
				SharedHelper.putString(null, getActivity(), "OPENIDHEAD_IMG", IMG);
				SharedHelper.putString(null, getActivity(), "LOGIN_NAME", DesUtil.DESencrypt(listUserInfo.get(0).getUserName()));
				application.setUserInfo(listUserInfo);
				Toast.makeText(getActivity(), getString(R.string.loginsuccess), Toast.LENGTH_LONG).show();
				Intent openloginit = new Intent();
				openloginit.putExtra("fragPage", 4);
				openloginit.setClass(getActivity(), MainActivity.class);
				getActivity().setResult(resultCode,openloginit);
				getActivity().finish();
				break;
			
			case LOAD_LOGINEX:
				Toast.makeText(getActivity(), getString(R.string.requesterror), Toast.LENGTH_LONG).show();
				// Null check needed because an openid request can fail without this dialog ever
				// having been created.
				if (pdLogin != null) {
					pdLogin.dismiss();
				}
				break;
			
			case LOAD_OPENIDLOGIN1001:
				// The openid has no linked account, so the binding screen (fragtype 'g') opens
				// with the openid bundle under request code 11, the code onActivityResult checks.
				Intent openidintent = new Intent();
				openidintent.setClass(getActivity(), SampleActivity.class);
				openidintent.putExtras(bd);
				openidintent.putExtra("fragtype", 'g');
				getActivity().startActivityForResult(openidintent, 11);
				break;			
			
			// Cases 800 and 900 do the same thing: copy the openid fields from the Bundle and
			// start an openid login.
			case 800:
				bd = (Bundle)msg.obj;
				OPENID = bd.getString("openid");
				NICKNAME = bd.getString("nickname");
				IMG = bd.getString("img");
				TYPE = bd.getString("type");
				OpenIDNet(TYPE,OPENID);
				break;
				
				
			case 900:
				bd = (Bundle)msg.obj;
				OPENID = bd.getString("openid");
				NICKNAME = bd.getString("nickname");
				IMG = bd.getString("img");
				TYPE = bd.getString("type");
				OpenIDNet(TYPE,OPENID);
				break;
				
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		Log.v("TAG2","LoginFragment");
		Log.v("TAG2","LoginFragment"+requestCode+resultCode+data);
		
		// On result 2299 with data, the openid login is retried with the OPENID and TYPE already
		// held; the new extras are only read for logging.
		if(requestCode==11&&resultCode==2299&&data!=null){
			Log.v("TAG2","LoginFragment_MSDLLoginFragment");
			bd = data.getExtras();
			Log.v("TAG2","LoginFragment_MSDLLoginFragment"+bd.getString("mobile"));
			OpenIDNet(TYPE,OPENID);
		}else if (requestCode==11&&resultCode==GLDLLoginFragment.resultCode){
			Log.v("TAG2","LoginFragment_GLDLLoginFragment");
			Intent it = new Intent();
			it.putExtra("fragPage", 4);
			it.setClass(getActivity(), MainActivity.class);
			getActivity().setResult(resultCode,it);
			getActivity().finish();
		}else{
			// 微博SDK方式的登录			
			if (mSsoHandler != null) {
				// Every other result goes to the Weibo SSO handler, but only after a Weibo login
				// has created it.
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			   }
		}
		
	}
	
	/**
	 * 
	 * 登录
	 */
	public void LoginNet(String username,String password){
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else {
			/*DES加密*/
			if (!StringHelper.isEmpty(username)) {
			// Account, password and an empty openid are each DES-encrypted before they are signed
			// and sent.
			String usernamedes = DesUtil.DESencrypt(username);
			String passworddes = DesUtil.DESencrypt(password);
			String openiddes = DesUtil.DESencrypt("");
			/*请求参数*/
			RequestParameters parameters = new RequestParameters();
			// The sign string joins each parameter name and its sent value in alphabetical order,
			// with a space for bandType and nickname, and ends with the method name. Example:
			// "bandType nickname openid"+O+"pwd"+P+"username"+U+"GetUserByUserName". The values
			// here must match those added below.
			String MD5 = "bandType"+" "+"nickname"+" "+"openid"+openiddes+"pwd"+passworddes+"username"+usernamedes+"GetUserByUserName";
			String sign = EncryptHelper.encryptMD5(MD5);
			Log.v("TAG2","sign"+sign);
			parameters.addParam("username", usernamedes);
			parameters.addParam("bandType", " ");
			parameters.addParam("nickname", " ");
			parameters.addParam("openid",openiddes);
			parameters.addParam("pwd", passworddes);
			parameters.addParam("sign", sign);			
			/*请求参数结束*/
	
			requestClient.request("http://app.mall.example/Api.asmx/GetUserByUserName",parameters, new RequestListener() {
			
				@Override
				public void onException(Exception e) {
						Utils.log(e);
						// Both failure callbacks post the same code, which shows a request-error
						// toast.
						handler.sendEmptyMessage(LOAD_LOGINEX);
				}

				@Override
				public void onError(String error) {
					Utils.log(error);
					handler.sendEmptyMessage(LOAD_LOGINEX);
				}
					
				@Override
				public void onComplete(String xml) {
						Log.v("TAG2",xml);
					// An empty reply posts no message.
					if (!StringHelper.isEmpty(xml)) {
						Message msg = handler.obtainMessage();	
						// Only the exact strings "1001", "1002" and "1003" count as status codes;
						// any other reply is parsed as user JSON and passed in msg.obj.
						if(xml.equals("1001")){
							msg.what = LOAD_LOGIN1001;
							msg.sendToTarget();
						}else if(xml.equals("1002")){
							msg.what = LOAD_LOGIN1002;
							msg.sendToTarget();
						}else if(xml.equals("1003")){
							msg.what = LOAD_LOGIN1003;
							msg.sendToTarget();
						}else{
							msg.what = LOAD_LOGIN;
							msg.obj = UserInfo.parseJsonUserInfo(xml);
							msg.sendToTarget();
						}
					}
				}
			}, true);
			}
		}
	}
	
	
	/**OPENID登录*/
	public void OpenIDNet(String type,String openid){
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else {
			
			// An empty openid sends no request and gives no feedback.
			if (!StringHelper.isEmpty(openid)) {
			/*DES加密*/
			String openiddes = DesUtil.DESencrypt(openid);
			/*请求参数*/
			RequestParameters parameters = new RequestParameters();
			// This sign uses a different order from LoginNet: openid, then bandType, then the
			// method name, so it is "openid"+O+"bandType"+type+"GetUserByOpenId".
			String MD5 = "openid"+openiddes+"bandType"+type+"GetUserByOpenId";
			String sign = EncryptHelper.encryptMD5(MD5);
			
			parameters.addParam("openid",openiddes);
			parameters.addParam("bandType", type);			
			parameters.addParam("sign", sign);			
			/*请求参数结束*/
			
	
			requestClient.request("http://app.mall.example/Api.asmx/GetUserByOpenId",parameters, new RequestListener() {
			
				@Override
				public void onException(Exception e) {
						Utils.log(e);
						handler.sendEmptyMessage(LOAD_LOGINEX);
				}

				@Override
				public void onError(String error) {
					Utils.log(error);
					handler.sendEmptyMessage(LOAD_LOGINEX);
				}
					
				@Override
				public void onComplete(String xml) {
						Log.v("TAG2",xml);
					if (!StringHelper.isEmpty(xml)) {
						Message msg = handler.obtainMessage();	
						// "1001" sends the flow to the binding screen, and any other non-empty
						// reply is treated as a logged-in user.
						if(xml.equals("1001")){
							msg.what = LOAD_OPENIDLOGIN1001;
							msg.sendToTarget();
						}else{
							msg.what = LOAD_OPENIDLOGIN;
							msg.obj = UserInfo.parseJsonUserInfo(xml);
							msg.sendToTarget();
						}
					}
				}
			}, true);

			}
		}
	}

}
