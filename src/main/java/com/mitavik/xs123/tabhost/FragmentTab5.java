/*
 * Runs the member-center tab: each time its view is created it reads the saved login name and
 * either the saved password or an open id and type, asks the remote API for order counts and user
 * details, and fills the profile and counter views. Request callbacks never touch views; they post
 * LOAD_ORDERCOUNT or LOAD_MONEYCOUNT to the handler, which updates the screen only while the
 * fragment is attached. User data is shared through MyApplication.getUserInfo, and setValue reads
 * its first element through the userinfo field. One click listener routes every row to a tab
 * switch, a SampleActivity screen, a share popup or logout. The avatar goes from pick or capture
 * to crop to upload, and each step's result is matched by request code when it reaches
 * onActivityResult.
 */
package com.mitavik.xs123.tabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.xs123.R;
import com.mitavik.xs123.Utilstools.Base64;
import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.EncryptHelper;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.Utilstools.StringHelper;
import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.adapter.HeadImageAdapt;
import com.mitavik.xs123.control.CircularImage;
import com.mitavik.xs123.control.PublishSelectPicPopupWindow;
import com.mitavik.xs123.fragment.DetailedProductWebFragment;
import com.mitavik.xs123.fragment.LoginFragment;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.http.RequestListener;
import com.mitavik.xs123.http.RequestParameters;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.share.WBshare;
import com.mitavik.xs123.share.WXshare;
import com.mitavik.xs123.structure.OrderCount;
import com.mitavik.xs123.structure.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.sdk.modelmsg.WebpageMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * InflateParams is suppressed because onCreateView inflates the layout with a null parent, so the
 * view is not tied to a container and can be cached and attached again later.
 */
@SuppressLint("InflateParams") public class FragmentTab5 extends Fragment{
	
	/**
	 * Request codes for the avatar flow: gallery and camera results both lead to crop, and the
	 * crop result triggers the upload; onActivityResult tells them apart only by these values, so
	 * they must stay distinct from LoginFragment.requestCode and MONEY_REQUEST_SELL.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 12;
	private static final int PHOTO_REQUEST_GALLERY = 13;
	private static final int PHOTO_REQUEST_CUT = 14;
	/**
	 * The camera writes to this name in the external storage root, and onActivityResult rebuilds
	 * the same path to crop it, so both places must keep using this one constant.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Cached root view, so inflation and listener wiring in init run only once per fragment
	 * instance even when the tab's view is recreated.
	 */
	private View rootMemberView;

	private Button m_btn_logout,menberop_Back,loginBt,registerBt;
	private CircularImage cover_user_photo;
	private TextView m_tv_1,m_tv_2,m_tv_3,m_tv_4,m_tv_nick_name,m_tv_money,m_tv_payPoints,m_tv_group ;
	private PublishSelectPicPopupWindow menuWindow;
	
	private RelativeLayout m_rl_collection,m_rl_address,m_rl_Money,m_rl_consultation,m_rl_score,m_rl_center_store;
	private RelativeLayout m_rl_logined,m_rl_welcome,m_rl_invite,m_rl_message,m_rl_safe,m_rl_info;
	private RelativeLayout m_rl_1,m_rl_2,m_rl_3,m_rl_4,m_rl_volumediscount,m_rl_tgdd,m_rl_history,m_rl_realname,m_rl_authorizedtobind;
	private MyApplication myapplication ;
	private RequestClient requestClient;
	
	/**
	 * Filled from parsed responses; the code only ever reads the first element of each list.
	 */
	private List<OrderCount>ListOrderCount;
	private List<UserInfo>ListUserInfo;
	private OrderCount orderCount;
	private UserInfo userinfo;
	/**
	 * Cropped avatar, set in the crop branch of onActivityResult just before UploadNet, which
	 * compresses this field, so it must be assigned before any upload.
	 */
	private Bitmap bitmap;
	/**
	 * Message codes for the handler; OrderCountNet posts the first with the parsed list in obj,
	 * and the user-info lookups post the second with no payload.
	 */
	private static final int LOAD_ORDERCOUNT = 2200;
	private static final int LOAD_MONEYCOUNT = 2201;
	/**
	 * The recharge screen is opened for a result with this code so that returning from it reloads
	 * user data and the shown balance.
	 */
	private static final int MONEY_REQUEST_SELL = 15;   /**在线充值完成*/
	/**登陆名*/
	private String LOGIN_NAMEdes,LOGIN_PSWdes;
	/**
	 * Assigned only in the camera branch of onActivityResult, pointing at PHOTO_FILE_NAME in
	 * external storage.
	 */
	private File tempFile;
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Application object must be a MyApplication, since it holds the shared user info that
		// the handler and onActivityResult read back.
		super.onCreate(savedInstanceState);
		myapplication = (MyApplication) getActivity().getApplication();
		// A single client built here serves all four request methods.
		requestClient = new RequestClient(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the views; later calls reuse rootMemberView with
		// its current contents.
		if(rootMemberView == null){
			rootMemberView = inflater.inflate(R.layout.tab_fragment_home5, null);
			init(rootMemberView);
		}
		// The stored name is read again on every view creation, so switching back to this tab
		// reloads the counters for all order types ("All").
		LOGIN_NAMEdes = SharedHelper.getString(null,getActivity(), "LOGIN_NAME");
		OrderCountNet(LOGIN_NAMEdes, "All");
		
		LOGIN_PSWdes = SharedHelper.getString(null,getActivity(), "LOGIN_PSW");
		// An empty stored password selects the open-id lookup with the stored open id and type;
		// otherwise the name and password lookup runs. Both end by posting LOAD_MONEYCOUNT on
		// success.
		if(LOGIN_PSWdes.equals("")){
			String LOGIN_OPENIDdes = SharedHelper.getString(null,getActivity(),"LOGIN_OPENID");
			String LOGIN_TYPE = SharedHelper.getString(null,getActivity(), "LOGIN_BRANDTYPE");
			OpenIDNet(LOGIN_OPENIDdes, LOGIN_TYPE);
		}else{
			LoginNet(LOGIN_NAMEdes,LOGIN_PSWdes);
		}
		
		// Shows whatever user info is already cached straight away; the lookup started above may
		// replace it when its LOAD_MONEYCOUNT message arrives.
		ListUserInfo = myapplication.getUserInfo();
		if (ListUserInfo == null) {
			m_rl_logined.setVisibility(View.GONE);
			m_rl_welcome.setVisibility(View.VISIBLE);
			m_btn_logout.setVisibility(View.GONE);
		}else{
			userinfo = ListUserInfo.get(0);
			m_rl_welcome.setVisibility(View.GONE);
			m_rl_logined.setVisibility(View.VISIBLE);
			m_btn_logout.setVisibility(View.VISIBLE);
			setValue();
		}
		// A cached view can still be attached to the container of an earlier onCreateView; Android
		// throws IllegalStateException when a view that already has a parent is added again, so it
		// is detached first.
		ViewGroup parent = (ViewGroup)rootMemberView.getParent();
		if(parent != null){
			parent.removeView(rootMemberView);
		}
		return rootMemberView;
	}
	/**
	 * 第三方QQ,WX,WB获取信息
	 * @param openid
	 * @param type
	 */
	public void OpenIDNet(String openid,String type) {
		// Without a network only a toast is shown; with an empty open id nothing is sent at all.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else if(!StringHelper.isEmpty(openid)){
			String CALL_METHOD = "GetUserByOpenId";
			RequestParameters parameters = new RequestParameters();
			// The sign is the MD5 of field names and values joined in a fixed order, followed by
			// the method name; for openid "abc" and type "2" it hashes
			// "openidabcbandType2GetUserByOpenId", so the server must build the same string.
			String MD5 = "openid" + openid + "bandType" + type + CALL_METHOD;
			String sign = EncryptHelper.encryptMD5(MD5);
			parameters.addParam("openid",openid);
			parameters.addParam("bandType", type);
			parameters.addParam("sign", sign);
			requestClient.request("http://api.shop.example/Api.asmx/" + CALL_METHOD,parameters,new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}
						@Override
						public void onError(String error) {
							Utils.log(error);
						}
						@Override
						public void onComplete(String xml) {
							// Any non-empty response other than "1001" is parsed as user JSON and
							// stored in MyApplication; the handler then re-reads it from there on
							// its own thread.
							if (!StringHelper.isEmpty(xml)) {
								if(!xml.equals("1001")){
									myapplication.setUserInfo(UserInfo.parseJsonUserInfo(xml));
									Message msg = handler.obtainMessage();
									msg.what = LOAD_MONEYCOUNT;
									msg.sendToTarget();
								}
							}
						}
					},true);
		}
	}
	/**
	 * Login
	 * @param usernamedes
	 * @param passworddes
	 */
	public void LoginNet(String usernamedes,String passworddes) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else if(!StringHelper.isEmpty(usernamedes)){
			String CALL_METHOD = "GetUserByUserName";
			// The DES form of an empty string goes both into the sign and into the openid
			// parameter, so the two must be the same value.
			String openiddes = DesUtil.DESencrypt("");
			RequestParameters parameters = new RequestParameters();
			// The blank bandType and nickname parameters are sent as single spaces, matching the
			// spaces after those names in this string; for name "u", password "p" and openid "o"
			// it hashes "bandType nickname openidopwdpusernameuGetUserByUserName".
			String MD5 = "bandType nickname openid"+openiddes+"pwd"+passworddes+"username"+usernamedes+CALL_METHOD;
			String sign = EncryptHelper.encryptMD5(MD5);
			Log.v("TAG2", sign);
			parameters.addParam("username", usernamedes);
			parameters.addParam("bandType", " ");
			parameters.addParam("nickname", " ");
			parameters.addParam("openid", openiddes);
			parameters.addParam("pwd", passworddes);
			parameters.addParam("sign", sign);
			requestClient.request("http://api.shop.example/Api.asmx/" + CALL_METHOD,parameters,new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}
						@Override
						public void onError(String error) {
							Utils.log(error);
						}
						@Override
						public void onComplete(String xml) {
							Log.v("TAG1", xml);
							if (!StringHelper.isEmpty(xml)) {
								// Responses equal to "1001", "1002" or "1003" are ignored, so the
								// shown user data stays as it was.
								if(!xml.equals("1001")&&!xml.equals("1002")&&!xml.equals("1003")){
									myapplication.setUserInfo(UserInfo.parseJsonUserInfo(xml));
									Message msg = handler.obtainMessage();
									msg.what = LOAD_MONEYCOUNT;
									msg.sendToTarget();
								}
							}
						}
					},true);
		}
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * request callbacks hand their results to that thread's queue, where the views are updated.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has left its activity are dropped, since
			// getString and the views need an attached fragment.
			if (getActivity() == null) {
				return;
			}
			 switch (msg.what) {
			 case LOAD_ORDERCOUNT://LOAD_ORDERCOUNT
				// msg.obj holds the list parsed in OrderCountNet's callback; only its first entry
				// fills the four counters, and its cart count is passed on to FragmentContainer.
				ListOrderCount = (List<OrderCount>) msg.obj;
				if(ListOrderCount != null){
					orderCount = ListOrderCount.get(0);
					m_tv_1.setText(orderCount.getPayCount());
					m_tv_2.setText(orderCount.getSendCount());
					m_tv_3.setText(orderCount.getTakeCount());
					m_tv_4.setText(orderCount.getOrderCount());
					FragmentContainer.setShopCarCount(orderCount.getShopCarCount());
				}
				break;
			case LOAD_MONEYCOUNT://LOAD_MONEYCOUNT
				// LOAD_MONEYCOUNT carries no payload; the callbacks stored the parsed user in
				// MyApplication, so it is read back from there before setValue runs.
				ListUserInfo = myapplication.getUserInfo();
				userinfo = ListUserInfo.get(0);
				setValue();
				break;
			 }
		}
	};
	
	/**
	 * Looks up every view once and attaches the shared click listener; it is called only when
	 * rootMemberView is first inflated.
	 */
	void init(View view){
		m_rl_collection = (RelativeLayout) view.findViewById(R.id.m_rl_collection);
		
		m_rl_address = (RelativeLayout) view.findViewById(R.id.m_rl_address);
		m_rl_history = (RelativeLayout) view.findViewById(R.id.m_rl_history);
		m_rl_score = (RelativeLayout) view.findViewById(R.id.m_rl_score);
		m_rl_Money = (RelativeLayout) view.findViewById(R.id.m_rl_Money);
		m_rl_tgdd = (RelativeLayout) view.findViewById(R.id.m_rl_tgdd);
		m_rl_consultation = (RelativeLayout) view.findViewById(R.id.m_rl_consultation);
		m_rl_message = (RelativeLayout) view.findViewById(R.id.m_rl_message);
		m_rl_safe = (RelativeLayout) view.findViewById(R.id.m_rl_safe);
		m_rl_info = (RelativeLayout) view.findViewById(R.id.m_rl_info);
		m_rl_realname = (RelativeLayout) view.findViewById(R.id.m_rl_realname);
		m_rl_authorizedtobind = (RelativeLayout) view.findViewById(R.id.m_rl_authorizedtobind);
		m_rl_volumediscount = (RelativeLayout) view.findViewById(R.id.m_rl_volumediscount);
		m_rl_center_store = (RelativeLayout) view.findViewById(R.id.m_rl_center_store);
		m_rl_invite = (RelativeLayout) view.findViewById(R.id.m_rl_invite);
		
		m_rl_logined = (RelativeLayout) view.findViewById(R.id.m_rl_logined);
		m_rl_welcome = (RelativeLayout) view.findViewById(R.id.m_rl_welcome);
		m_btn_logout = (Button) view.findViewById(R.id.m_btn_logout);
		loginBt = (Button) view.findViewById(R.id.m_btn_login);
		registerBt = (Button) view.findViewById(R.id.m_btn_register);
		menberop_Back = (Button) view.findViewById(R.id.menberop_Back);
		
		cover_user_photo = (CircularImage) view.findViewById(R.id.m_head_pic);
		m_tv_nick_name = (TextView) view.findViewById(R.id.m_tv_nick_name);
		m_tv_money = (TextView) view.findViewById(R.id.m_tv_money);
		m_tv_payPoints = (TextView) view.findViewById(R.id.m_tv_payPoints);
		m_tv_group = (TextView) view.findViewById(R.id.m_tv_group);
		
		m_tv_1 = (TextView) view.findViewById(R.id.m_tv_1);
		m_tv_2 = (TextView) view.findViewById(R.id.m_tv_2);
		m_tv_3 = (TextView) view.findViewById(R.id.m_tv_3);
		m_tv_4 = (TextView) view.findViewById(R.id.m_tv_4);
		
		m_rl_1 = (RelativeLayout) view.findViewById(R.id.m_rl_1);
		m_rl_2 = (RelativeLayout) view.findViewById(R.id.m_rl_2);
		m_rl_3 = (RelativeLayout) view.findViewById(R.id.m_rl_3);
		m_rl_4 = (RelativeLayout) view.findViewById(R.id.m_rl_4);
		
		// Every clickable view shares the click listener, which dispatches on view id, so a new
		// clickable view also needs a case there.
		cover_user_photo.setOnClickListener(click);
		loginBt.setOnClickListener(click);
		registerBt.setOnClickListener(click);
		menberop_Back.setOnClickListener(click);
		m_btn_logout.setOnClickListener(click);
		m_rl_collection.setOnClickListener(click);
		m_rl_address.setOnClickListener(click);
		m_rl_history.setOnClickListener(click);
		m_rl_score.setOnClickListener(click);
		m_rl_Money.setOnClickListener(click);
		m_rl_tgdd.setOnClickListener(click);
		m_rl_consultation.setOnClickListener(click);
		m_rl_message.setOnClickListener(click);
		m_rl_safe.setOnClickListener(click);
		m_rl_info.setOnClickListener(click);
		m_rl_realname.setOnClickListener(click);
		m_rl_authorizedtobind.setOnClickListener(click);
		m_rl_volumediscount.setOnClickListener(click);
		m_rl_center_store.setOnClickListener(click);
		m_rl_invite.setOnClickListener(click);
		m_rl_1.setOnClickListener(click);
		m_rl_2.setOnClickListener(click);
		m_rl_3.setOnClickListener(click);
		m_rl_4.setOnClickListener(click);
		
	}	
	
	/**
	 * Each case is keyed by view id; rows that open web pages pass the fragment tag, URL and title
	 * to SampleActivity.
	 */
	OnClickListener click=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menberop_Back:
				FragmentContainer.setCurrentTab(0);
				break;
			case R.id.m_head_pic:
				// requestFeature must run before setContentView, or Android throws; the dialog is
				// shown before the list is found because the list lives in its content view.
				final Dialog showDialog = new Dialog(getActivity());
				showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 无标题
				showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置window背景为透明
				showDialog.getWindow().setGravity(Gravity.CENTER); // 设置window居中
				showDialog.setContentView(R.layout.head_pic_listview);
				showDialog.setCancelable(true);
				showDialog.show();
				ListView listView = (ListView) showDialog.findViewById(R.id.listView1);
				HeadImageAdapt headimgAdt = new HeadImageAdapt(getActivity());
				listView.setAdapter(headimgAdt);
				listView.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Only positions 1 (gallery) and 2 (camera) act; any other position leaves
						// the dialog open.
						if(position == 1){
							showDialog.dismiss();
							// The picked image's Uri comes back in the result data under
							// PHOTO_REQUEST_GALLERY and is passed to crop.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setType("image/*");
							getActivity().startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
						}else if(position == 2){
							showDialog.dismiss();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (hasSdcard()) {
								intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME)));
							}
							getActivity().startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
						}
					}			
				});
				break;
			case R.id.m_btn_login:// Login 
				// Login and register both use LoginFragment.requestCode, so returning from either
				// refreshes the profile from MyApplication in onActivityResult.
				Intent it = new Intent(getActivity(),SampleActivity.class);
				it.putExtra("fragtype", LoginFragment.LoginFragmentFragTag);
				getActivity().startActivityForResult(it, LoginFragment.requestCode);
				break;
			case R.id.m_btn_register://Register 
				Intent it1 = new Intent(getActivity(),SampleActivity.class);
				// Register passes the char 'd' as the fragtype extra rather than a constant from
				// LoginFragment.
				it1.putExtra("fragtype", 'd');
				getActivity().startActivityForResult(it1, LoginFragment.requestCode);
				break;
			case R.id.m_rl_1://待付款订单
				// The four order rows differ only in the number in the URL path; all share the
				// same title string.
				Intent it2 = new Intent(getActivity(),SampleActivity.class);
				it2.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it2.putExtra("URL", "http://www.shop.example//mobi/cn/member/goods/order/1_1_.html");
				it2.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it2);
				break;
			case R.id.m_rl_2://待发货订单
				Intent it3 = new Intent(getActivity(),SampleActivity.class);
				it3.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it3.putExtra("URL", "http://www.shop.example//mobi/cn/member/goods/order/2_1_.html");
				it3.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it3);
				break;
			case R.id.m_rl_3://待收货订单
				Intent it4 = new Intent(getActivity(),SampleActivity.class);
				it4.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it4.putExtra("URL", "http://www.shop.example//mobi/cn/member/goods/order/4_1_.html");
				it4.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it4);
				break;
			case R.id.m_rl_4://全部订单
				Intent it5 = new Intent(getActivity(),SampleActivity.class);
				it5.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it5.putExtra("URL", "http://www.shop.example//mobi/cn/member/goods/order/0_1_.html");
				it5.putExtra("title", getString(R.string.member_center_spdd));
				getActivity().startActivity(it5);
				break;
			case R.id.m_rl_score://我的积分
				Intent it6 = new Intent(getActivity(),SampleActivity.class);
				it6.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it6.putExtra("URL", "http://www.shop.example//mobi/cn/member/integral_Withdrawal.html");
				it6.putExtra("title", "我的积分");
				getActivity().startActivity(it6);
				break;
			case R.id.m_rl_history://消费历史
				Intent it7 = new Intent(getActivity(),SampleActivity.class);
				it7.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it7.putExtra("URL", "http://www.shop.example//mobi/cn/member/expense/records/1.html");
				it7.putExtra("title", "消费历史");
				getActivity().startActivity(it7);
				break;
			case R.id.m_rl_collection://我的收藏
				// Collection does not open a screen; it switches the container to tab 2.
				FragmentContainer.setCurrentTab(2);
				break;
			case R.id.m_rl_address://收货地址
				Intent it8 = new Intent(getActivity(),SampleActivity.class);
				it8.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it8.putExtra("URL", "http://www.shop.example//mobi/cn/member/address/0.html");
				it8.putExtra("title","收货地址");
				getActivity().startActivity(it8);
				break;
			case R.id.m_rl_Money://预存款充值  立即充值
				Intent it9 = new Intent(getActivity(),SampleActivity.class);
				it9.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it9.putExtra("URL", "http://www.shop.example//mobi/cn/member/pay/online.html");
				it9.putExtra("title", "预存款充值");
				// Only this web row is opened for a result, so that returning from it triggers the
				// user-info refresh under MONEY_REQUEST_SELL.
				getActivity().startActivityForResult(it9,MONEY_REQUEST_SELL);
				break;
			case R.id.m_rl_consultation://咨询中心
				Intent it10 = new Intent(getActivity(),SampleActivity.class);
				it10.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it10.putExtra("URL", "http://www.shop.example//mobi/cn/help/13.html");
				it10.putExtra("title", "咨询中心");
				getActivity().startActivity(it10);
				break;
			case R.id.m_rl_tgdd://团购订单
				Intent it11 = new Intent(getActivity(),SampleActivity.class);
				it11.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it11.putExtra("URL", "http://www.shop.example//mobi/cn/bulk/bulk_order/0_1_.html");
				it11.putExtra("title", "团购订单");
				getActivity().startActivity(it11);
				break;
			case R.id.m_rl_message://消息中心
				Intent it12 = new Intent(getActivity(),SampleActivity.class);
				it12.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it12.putExtra("URL", "http://www.shop.example//mobi/cn/member/message.html");
				it12.putExtra("title", "消息中心");
				getActivity().startActivity(it12);
				break;
			case R.id.m_rl_safe://账户安全
				Intent it13 = new Intent(getActivity(),SampleActivity.class);
				// Account security passes the char 'j' as fragtype and reuses the login request
				// code, so returning from it also refreshes the profile.
				it13.putExtra("fragtype", 'j');
				it13.putExtra("title","账户安全");
				getActivity().startActivityForResult(it13, LoginFragment.requestCode);
				break;
			case R.id.m_rl_info://账户信息
				Intent it14 = new Intent(getActivity(),SampleActivity.class);
				it14.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
				it14.putExtra("URL", "http://www.shop.example//mobi/cn/member/info.html");
				it14.putExtra("title", "账户信息");
				getActivity().startActivity(it14);
				break;
			case R.id.m_rl_realname://实名认证
				// These three rows only show the R.string.dev toast.
				Toast.makeText(getActivity(),getString(R.string.dev),Toast.LENGTH_LONG).show();
				break;
			case R.id.m_rl_authorizedtobind://绑定授权
				Toast.makeText(getActivity(),getString(R.string.dev),Toast.LENGTH_LONG).show();
				break;
			case R.id.m_rl_volumediscount://大宗折扣
				Toast.makeText(getActivity(),getString(R.string.dev),Toast.LENGTH_LONG).show();
				break;
			case R.id.m_rl_center_store://佣金中心
				Intent it15 = new Intent(getActivity(),SampleActivity.class);
				// This row uses DetailedMoneyWebFragmentFragTag, unlike the other web rows, which
				// use the member tag.
				it15.putExtra("fragtype",DetailedProductWebFragment.DetailedMoneyWebFragmentFragTag);
				it15.putExtra("URL", "http://www.shop.example//mobi/cn/member/commission/index.html");
				it15.putExtra("title", "佣金中心");
				getActivity().startActivity(it15);
				break;
			case R.id.m_rl_invite://邀请朋友一起来分享
				 // The popup gets popupwindowclick as its listener and is anchored at the bottom
				 // centre, using the invite row found through the activity.
				 menuWindow = new PublishSelectPicPopupWindow(getActivity(), popupwindowclick);
				 menuWindow.showAtLocation((View) getActivity().findViewById(R.id.m_rl_invite),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.m_btn_logout://Logout
				// Clearing the drawable matters because setValue loads an avatar only when the
				// view is empty; afterwards the shared user info and every stored login key are
				// cleared and the counters reset to "0".
				cover_user_photo.setImageDrawable(null);
				myapplication.setUserInfo(null);
				Toast.makeText(getActivity(),getString(R.string.login_outing),Toast.LENGTH_SHORT).show();
				SharedHelper.remove(null, getActivity(), "LOGIN_SESSION");
				SharedHelper.remove(null, getActivity(), "LOGIN_NAME");
				SharedHelper.remove(null, getActivity(), "LOGIN_PSW");
				SharedHelper.remove(null, getActivity(), "MEMBER_ID");
				SharedHelper.remove(null, getActivity(), "HEAD_IMG");
				SharedHelper.remove(null, getActivity(), "OPENIDHEAD_IMG");
				SharedHelper.remove(null, getActivity(), "LOGIN_OPENID");
				SharedHelper.remove(null, getActivity(), "LOGIN_BRANDTYPE");
				m_tv_1.setText("0");
				m_tv_2.setText("0");
				m_tv_3.setText("0");
				m_tv_4.setText("0");
				m_rl_logined.setVisibility(View.GONE);
				m_rl_welcome.setVisibility(View.VISIBLE);
				m_btn_logout.setVisibility(View.GONE);
				Toast.makeText(getActivity(), getString(R.string.login_out), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Needs userinfo to be set; it is called after userinfo is taken from the first element of
	 * MyApplication's list in onCreateView, the handler and onActivityResult.
	 */
	void setValue() {
		
		m_tv_nick_name.setText(userinfo.getUserName());
		String userRank = userinfo.getRankName();
		// An empty rank leaves the group text as it was rather than blanking it.
		if(!StringHelper.isEmpty(userRank)){
			m_tv_group.setText(userRank);
		}
		
		m_tv_money.setText(userinfo.getMoney());
		m_tv_payPoints.setText(userinfo.getPayPoint());
		
		// No memory or disc caching, so each load fetches the image again; RGB_565 uses 2 bytes
		// per pixel instead of 4, so a 250 by 250 avatar takes about 125 KB rather than 250 KB,
		// and it fades in over 50 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheOnDisc(false)
	    .resetViewBeforeLoading(false)
	    .cacheInMemory(false)
	    .displayer(new FadeInBitmapDisplayer(50))
	    .bitmapConfig(Config.RGB_565)
	    .imageScaleType(ImageScaleType.EXACTLY).build();
		// Loads only into an empty view, so a freshly cropped bitmap set in onActivityResult is
		// not replaced by a later refresh.
		if (cover_user_photo.getDrawable() == null){
			String HEADIMG = SharedHelper.getString(null, getActivity(), "HEAD_IMG");
			Log.v("TAG2", "HEADIMG"+HEADIMG+"HEADIMG");
			// With no stored HEAD_IMG the open-id avatar URL is used without a listener; a stored
			// HEAD_IMG is loaded with a listener that shows the launcher icon if loading fails.
			if(HEADIMG.equals("")){
				HEADIMG = SharedHelper.getString(null, getActivity(), "OPENIDHEAD_IMG");
				ImageLoader.getInstance().displayImage(HEADIMG, cover_user_photo,options);
			}else{
				ImageLoader.getInstance().displayImage(HEADIMG, cover_user_photo,options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						cover_user_photo.setImageResource(R.drawable.ic_launcher);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
			}
		}
	}
	/**
	 * The popup is dismissed before dispatching, so it closes whichever button is pressed.
	 */
	private OnClickListener popupwindowclick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// The first two share targets differ only in the scene constant passed to weixinShare;
			// each decodes the launcher icon as the thumbnail.
			case R.id.shareapp1:// 分享到朋友圈
				WXshare wxshare = new WXshare(getActivity());
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				String title = getResources().getString(R.string.app_update);
				String description = getResources().getString(R.string.app_name) + "应用分享";
				wxshare.weixinShare(WebpageMessage.SCENE_TIMELINE, title, description, bmp);
				break;
			case R.id.shareapp2:// 分享到朋友
				WXshare wxshare2 = new WXshare(getActivity());
				Bitmap bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				String title2 = getResources().getString(R.string.app_update);
				String description2 = getResources().getString(R.string.app_name) + "应用分享";
				wxshare2.weixinShare(WebpageMessage.SCENE_SESSION, title2, description2, bmp2);
				break;
			case R.id.shareapp3:// 分享到微博
				Bitmap bmp3 = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				String title3 = getResources().getString(R.string.app_update);
				String description3 = getResources().getString(R.string.app_name) + "应用分享";
				WBshare wbshare = new WBshare(getActivity(), title3, description3, bmp3);
				wbshare.weiboShare();
				break;
			case R.id.shareapp4:// 其它方式分享
				// The generic share sends plain text through the system chooser; the second extra
				// repeats the text with a newline instead of spaces.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT,(getResources().getString(R.string.app_update)+ "   来自("+ getResources().getString(R.string.app_name)+ "的分享)"));
				intent.putExtra(("Kdescription"),(getResources().getString(R.string.app_update)+ "\n来自("+ getResources().getString(R.string.app_name)+ "的分享)"));
				intent.setType("text/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(intent, "示例店铺"));
				break;
			default:
				break;
			}
		}
	};
	/** * 图片裁剪 * @param uri */
	private void crop(Uri uri) {
		Log.v("TAG2", " 裁剪图片意图");
		// Asks a crop activity for a square 250 by 250 JPEG; return-data true makes the cropped
		// bitmap come back in the result's "data" extra, which the crop branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// 图片格式
		intent.putExtra("outputFormat","JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	//所有回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code alone; only the camera branch also checks resultCode,
		// while the gallery branch relies on data being null when nothing was picked.
		Log.v("TAG2", "requestCode"+requestCode + data);
		if(requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		}else if(requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
			if (hasSdcard()) {
				// Rebuilds the same file the camera wrote to, since the result intent is not used
				// to find it.
				tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == PHOTO_REQUEST_CUT){
			// If the crop screen returns no data, the resulting exception is caught and printed,
			// so neither the avatar nor the upload changes.
			try {
				bitmap = data.getParcelableExtra("data");
				cover_user_photo.setImageBitmap(bitmap);
				// Uploads with the login name read in onCreateView; the new view image stays,
				// since setValue only loads into an empty view.
				UploadNet(LOGIN_NAMEdes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == LoginFragment.requestCode){
			// Runs after login, register or account security return; if MyApplication now holds a
			// user, the logged-in layout is shown and filled.
			ListUserInfo = myapplication.getUserInfo();
			if (ListUserInfo != null) {
				m_rl_welcome.setVisibility(View.GONE);
				m_rl_logined.setVisibility(View.VISIBLE);
				m_btn_logout.setVisibility(View.VISIBLE);
				userinfo = ListUserInfo.get(0);
				setValue();
			}
		}else if(requestCode == MONEY_REQUEST_SELL){
			// These locals shadow the fields, so the fields keep the values read in onCreateView
			// while the refresh uses freshly stored ones, branching the same way as onCreateView.
			String LOGIN_NAMEdes = SharedHelper.getString(null,getActivity(), "LOGIN_NAME");
			String LOGIN_PSWdes = SharedHelper.getString(null,getActivity(), "LOGIN_PSW");
			if(LOGIN_PSWdes.equals("")){
				String LOGIN_OPENIDdes = SharedHelper.getString(null,getActivity(),"LOGIN_OPENID");
				String LOGIN_TYPE = SharedHelper.getString(null,getActivity(), "LOGIN_BRANDTYPE");
				OpenIDNet(LOGIN_OPENIDdes, LOGIN_TYPE);
			}else{
				LoginNet(LOGIN_NAMEdes,LOGIN_PSWdes);
			}
		}
	}
	
	/*** 各模块订单数量 * @param username
	 * @param type */
	public void OrderCountNet(String username,final String type) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else if(!StringHelper.isEmpty(username)){
			String CALL_METHOD = "GetOrderCountByUser";
			RequestParameters parameters = new RequestParameters();
			// For username "u" and type "All" the signed string is
			// "usernameutypeAllGetOrderCountByUser".
			String MD5 = "username" + username +"type"+ type + CALL_METHOD;
			String sign = EncryptHelper.encryptMD5(MD5);
			parameters.addParam("username", username);
			parameters.addParam("type", type);
			parameters.addParam("sign", sign);
			Log.v("TAG1", "LOAD_ORDERCOUNTsign："+sign + "md5:"+MD5);
			requestClient.request("http://api.shop.example/Api.asmx/" + CALL_METHOD,parameters,new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}
						@Override
						public void onError(String error) {
							Utils.log(error);
						}
						@SuppressWarnings("unchecked")
						@Override
						public void onComplete(String xml) {
							Log.v("TAG1", "LOAD_ORDERCOUNT"+xml);
							if (!StringHelper.isEmpty(xml)) {
								// Responses "1001" and "1002" are ignored; any other non-empty
								// response is parsed before the message is posted, so the handler
								// only receives the finished list.
								if(!xml.equals("1001")&&!xml.equals("1002")){
									Message msg = handler.obtainMessage();
									msg.what = LOAD_ORDERCOUNT;
									msg.obj = OrderCount.parseJsonOrderCount(xml);
									msg.sendToTarget();
								}
							}
						}
					},true);
		}
	}
	/**
	 * True only when external storage reports MEDIA_MOUNTED; both the camera launch and its result
	 * depend on this check.
	 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
												Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Encodes the current bitmap as a JPEG at quality 100, Base64-encodes the bytes and sends them
	 * with the username, without a sign; a non-empty response is saved as HEAD_IMG, which setValue
	 * uses on later loads.
	 */
	public void UploadNet(String username){
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else if(!StringHelper.isEmpty(username)){
			try {
				String CALL_METHOD = "UploadUserImage";
				RequestParameters parameters = new RequestParameters();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
				// every byte written.
				out.flush(); out.close(); 
				byte[] buffer = out.toByteArray();
				String imageByte =new String(Base64.encode(buffer));
				parameters.addParam("username", username);
				parameters.addParam("imageByteBase64str", imageByte);	
				requestClient.request("http://api.shop.example/Api.asmx/"+ CALL_METHOD,parameters,new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}
						@Override
						public void onError(String error) {
							Utils.log(error);
						}
						@Override
						public void onComplete(String xml) {
							if (!StringHelper.isEmpty(xml)) {
								SharedHelper.putString(null,getActivity(), "HEAD_IMG",xml);
							}
						}
					},true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
