/*
 * Shows shop web pages (product details, cart, favourites, categories, member pages) in a WebView
 * and shares the user's login with those pages through a cookie. onCreate and checkCook decide
 * from stored preferences whether to set or clear that cookie, and the Status field records which
 * was done. init picks the page and visible buttons from the fragment's tag and any intent extras,
 * and installs a WebViewClient that reroutes home, dial, logout and list links. Click handlers
 * drive the more menu, the animated share panel and the WeChat, Weibo and system-chooser shares,
 * and onActivityResult re-syncs the cookie after a successful login.
 */
package com.mitavik.xs123.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavik.xs123.MainActivity;
import com.mitavik.xs123.R;
import com.mitavik.xs123.Utilstools.Base64;
import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.EncryptHelper;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.adapter.MoreMenuAdapt;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.newwxpay.JsontoWeiXinPayByNew;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.share.WBshare;
import com.mitavik.xs123.share.WXshare;
import com.mitavik.xs123.tabhost.FragmentContainer;
import com.tencent.mm.sdk.modelmsg.WebpageMessage;

public class DetailedProductWebFragment extends Fragment {
	private View rootDetailedProductView;
	/**
	 * Char codes passed as the "fragtype" extra to SampleActivity so that it opens this kind of
	 * page; the tag checks in this class compare against strings instead.
	 */
	public static final char DetailedProductWebFragmentFragTag ='e';
	public static final char   DetailedMemberWebFragmentFragTag  ='f';
	public static final char DetailedMoneyWebFragmentFragTag ='z';	
	private LinearLayout sharemenubottom;
	private LinearLayout sharemenutop;
	private LinearLayout sharemenuLinearLayout;
	private LinearLayout shareweixintofriend;
	private LinearLayout shareweixintofriendround;
	private LinearLayout sharetosina;
	private LinearLayout  sharetomore;
	private TextView detailedproduct_tv_title;
	private Button detailedproducttop_Back;
	private Button detailedproducttop_more;
	private Button detailedproducttop_safe;
	private Button detailedproducttop_search;
	private Button mashanglogin;
	/**
	 * Toggle flags for the more-menu list and the share panel; every open or close path flips them
	 * so the next tap does the opposite.
	 */
	private Boolean moremenuisshow=false;
	private Boolean sharemenuisshow=false;
	private RelativeLayout loadingRelativeLayout;
	private ListView moremenulistview;
	MyApplication app;
	private WebView webview;	
	
	private RelativeLayout sharemenubg;
	
	private String productid=null;
	private String title=null;	
	private String URL=null;
	
	Bitmap productimg;
	RelativeLayout loginout;
	RequestClient requestClient;
	MyApplication myapplication;
	String userinfoMemberIDDES = null;
	String userinfoMemberID = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because the login check just below and the later cookie syncs need the
		// Activity, which is attached by onCreate.
		myapplication = (MyApplication) getActivity().getApplication();
		requestClient = new RequestClient(getActivity());
		// A login session stamped less than one hour ago counts as live, so the saved member id is
		// decrypted and set as the shop cookie; an older or missing stamp clears all cookies
		// instead.
		if(!getCache("LOGIN_SESSION")){
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(), "MEMBER_ID");
	        if(!userinfoMemberIDDES.equals("")){
				try {
					// If decryption throws, the id stays null and is still passed to synCookies.
					userinfoMemberID = DesUtil.DESdecrypt(userinfoMemberIDDES);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	synCookies(getActivity(),"http://www.shop.example/",userinfoMemberID);
	        	Status=1;
	        }
		}
		else{
			clearCookies( getActivity());
			Status=0;
		}
		
		
	}
	/**
	 * Returns true when the stored timestamp is more than 3,600,000 ms (one hour) old. Example:
	 * stored 1,000,000 and now 4,700,000 gives 4,700,000 > 4,600,000, so true. The timestamp is
	 * read as a long from preferences, so a key that was never written yields whatever default
	 * SharedHelper returns.
	 */
	private boolean getCache(String timeName) {
		long lastTime = SharedHelper.getLong(null, getActivity(), timeName);
		long t = System.currentTimeMillis();
		if (t > (lastTime + (1000 * 60 *60))) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 1 once the member cookie has been set in this fragment, 0 after cookies were cleared or
	 * before any login; checkCook branches on it.
	 */
	int  Status=0;

	

	  
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so extras are read and init runs
		// only the first time.
		if (rootDetailedProductView == null) {
			rootDetailedProductView = inflater.inflate(R.layout.fragment_detailedproduct, null);
			if (getActivity().getIntent() != null) {
				productid=getActivity().getIntent().getStringExtra("productid");
				title=getActivity().getIntent().getStringExtra("title");
				URL=getActivity().getIntent().getStringExtra("URL");
				productimg = getActivity().getIntent().getParcelableExtra("productimg");
			}
			init(rootDetailedProductView);
			
		}
		loginout.setVisibility(View.GONE);
		
			
			// Runs every time the view is shown so that a login or logout made elsewhere in the
			// app reaches the web page.
			checkCook();
			
			
		// The cart tab reloads the cart page each time it is shown, unless the cart count badge
		// reads "0".
		if(!FragmentContainer.tab_textviewcarshop.getText().equals("0")&&getTag().equals("carshop")){
			detailedproduct_tv_title.setText("购物车");
			LoadUrl("http://www.shop.example//mobi/cn/shopping/cart.html");
			
		}
		// A cached view may still belong to its previous container, and adding a view that already
		// has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootDetailedProductView.getParent();
		if (parent != null) {
			parent.removeView(rootDetailedProductView);
		}
		return rootDetailedProductView;
	}
	/**
	 * With no cookie set, a stored member id sets the cookie and reloads the page; without one,
	 * cookies are cleared and every tag except the product detail and category list opens the
	 * login screen for a result. With the cookie set, an empty stored login name counts as a
	 * logout and leads to the same login prompt.
	 */
	public void checkCook(){
		if(Status==0){
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(), "MEMBER_ID");
	        if(!userinfoMemberIDDES.equals("")){
				try {
					userinfoMemberID = DesUtil.DESdecrypt(userinfoMemberIDDES);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	synCookies(getActivity(),"http://www.shop.example/",userinfoMemberID);
	        	Status=1;
	        	// Reload so that the page is fetched again with the new cookie.
	        	webview.reload();
	        }else{
	        	clearCookies( getActivity());
	        	Status=0;
	        	if(!(getTag().equals("DetailedProductWebFragment")||getTag().equals("list"))){
	        		loginout.setVisibility(View.VISIBLE); 
					Intent it = new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", LoginFragment.LoginFragmentFragTag);
					// Started on the Activity, so the login result comes back through the
					// Activity's onActivityResult.
					getActivity().startActivityForResult(it, LoginFragment.requestCode);
				}
	        }
		}else  if(Status==1){
			userinfoMemberIDDES = SharedHelper.getString(null, getActivity(), "LOGIN_NAME");			
		if(userinfoMemberIDDES.equals("")){
        	clearCookies( getActivity());
        	Status=0;
        	if(!(getTag().equals("DetailedProductWebFragment")||getTag().equals("list"))){
        		loginout.setVisibility(View.VISIBLE); 
				Intent it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", LoginFragment.LoginFragmentFragTag);
				getActivity().startActivityForResult(it, LoginFragment.requestCode);
			}
        }}
		
	}

	public void LoadUrl(String url){
		webview.loadUrl(url);
	}
	/**
	 * Clears all cookies first, so the member cookie ends up as the only one. The id goes through
	 * EncryptHelper.encryptMD516, the bytes are Base64-encoded and set as id_member_shopbest for
	 * the given URL, and the sync writes the cookie store to disk.
	 */
	public static void synCookies(Context context, String url, String memberid) {
		clearCookies(context);
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		byte[] bt=  EncryptHelper.encryptMD516(memberid);
		String MEMBERID=new String(Base64.encode(bt));
		cookieManager.setCookie(url, "id_member_shopbest="+MEMBERID);
		SharedHelper.getString(null, context, "salesOutlets");
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * Removes every WebView cookie in the app, not only those of the shop.
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	/**
	 * Looks up all views and wires them to the shared onclick listener, then sets the visible
	 * buttons, the title and the pages to load according to the tag and the extras read in
	 * onCreateView.
	 */
	void  init(View view) {
		 shareweixintofriend=(LinearLayout)view.findViewById(R.id.shareweixintofriend);
		 sharetosina=(LinearLayout)view.findViewById(R.id.sharetosina);
		 sharetomore=(LinearLayout)view.findViewById(R.id.sharetomore);
		 shareweixintofriendround=(LinearLayout)view.findViewById(R.id.shareweixintofriendround);
		
		 sharemenubottom=(LinearLayout)view.findViewById(R.id.sharemenubottom);
		 sharemenutop=(LinearLayout)view.findViewById(R.id.sharemenutop);
		 sharemenuLinearLayout=(LinearLayout)view.findViewById(R.id.sharemenuLinearLayout);
		 loginout=(RelativeLayout)view.findViewById(R.id.outlogin);
		 
		 sharemenubg=(RelativeLayout)view.findViewById(R.id.sharemenubg);
		 loadingRelativeLayout=(RelativeLayout) view.findViewById(R.id.DetailedProductRelativeLayout);
		webview = (WebView) view.findViewById(R.id.DetailedProductWebview);
		detailedproduct_tv_title = (TextView) view.findViewById(R.id.detailedproduct_tv_title);
		detailedproducttop_Back = (Button) view.findViewById(R.id.detailedproducttop_Back);
		detailedproducttop_more = (Button) view.findViewById(R.id.detailedproducttop_more);
		detailedproducttop_safe = (Button) view.findViewById(R.id.detailedproducttop_safe);
		detailedproducttop_search = (Button) view.findViewById(R.id.detailedproducttop_search);
		mashanglogin = (Button) view.findViewById(R.id.mashanglogin);
		moremenulistview=(ListView)view.findViewById(R.id.moremenulistview);		
		loadingRelativeLayout.setVisibility(View.GONE);
			// Only the product detail tag shows the more button and only the money tag shows the
			// security button; the list tag shows search further down.
			if (getTag().equals("DetailedProductWebFragment")) {
				detailedproducttop_more.setVisibility(View.VISIBLE);
			}
			if (getTag().equals("DetailedMoneyWebFragmentFragTag")) {
				detailedproducttop_safe.setVisibility(View.VISIBLE);
			}
		
		mashanglogin.setOnClickListener(onclick);
		detailedproducttop_Back.setOnClickListener(onclick);
		detailedproducttop_more.setOnClickListener(onclick);
		detailedproducttop_safe.setOnClickListener(onclick);
		detailedproducttop_search.setOnClickListener(onclick);
		sharemenutop.setOnClickListener(onclick);  //点屏幕上面分享菜单取消分享菜单
		sharemenubottom.setOnClickListener(onclick);//点屏幕下面分享菜单取消分享菜单
		 shareweixintofriend.setOnClickListener(onclick);  //微信分享给好友
		 shareweixintofriendround.setOnClickListener(onclick); //微信分享到朋友圈
		 sharetosina.setOnClickListener(onclick); //新浪微博
		 sharetomore.setOnClickListener(onclick); //其他菜单
		
		WebSettings settings=webview.getSettings();
		settings.setJavaScriptEnabled(true);
		 //支持放大/缩小 功能
	       settings.setBuiltInZoomControls(true);
		// This custom user agent string lets the site recognise requests coming from the app.
		settings.setUserAgentString("phone"+"|micronetapp|"+"android");
		// Page script reaches the WeChat payment bridge under the name androidmicronet; this only
		// works because JavaScript is enabled just above.
		webview.addJavascriptInterface(new JsontoWeiXinPayByNew(getActivity(), webview), "androidmicronet");//微信支付接口
		if (title!=null) {
			detailedproduct_tv_title.setText(title);
		}		
		// These checks are not exclusive: an explicit URL, the favourites tag, a product id, the
		// cart tag and the list tag each issue their own load, in this order.
		if (URL!=null) {
			Log.v("TAG2", "URL"+URL);
			LoadUrl(URL);
		}
		if (getTag().equals("frag3")) {
			detailedproduct_tv_title.setText("我的收藏");
			LoadUrl("http://www.shop.example//mobi/cn/member/favorites/0_1.html");
		}
		if (productid!=null) {
			LoadUrl("http://www.shop.example/mobi/cn/goods/"+productid+".html");
		}
		
		if(getTag().equals("carshop")){
			detailedproduct_tv_title.setText("购物车");
	        LoadUrl("http://www.shop.example//mobi/cn/shopping/cart.html");
		}	
		
		if(getTag().equals("list")){
			detailedproducttop_search.setVisibility(View.VISIBLE);
			detailedproduct_tv_title.setText("商品分类");
			LoadUrl("http://www.shop.example/mobi/cn/category_show.html");
		}		
          // Installed after the first loadUrl calls; the navigation rules below apply to the links
          // followed from the page.
          webview.setWebViewClient(new WebViewClient()
        	  {
        	      @Override
        	  public boolean shouldOverrideUrlLoading(WebView view, String url)
        	  {
        	    //首页链接：返回首页或关闭当前页面
        	    if (url.equals("http://www.shop.example/mobi") || url.contains("/mobi/cn/index") || url.contains("/mobi/index")|| url.equals("http://www.shop.example/mobi/"))
        	   { 
        	        if(!(getTag().equals("DetailedProductWebFragment")||getTag().equals("DetailedMemberWebFragmentFragTag")||getTag().equals("DetailedMoneyWebFragmentFragTag")))
        	        {
        	    	FragmentContainer.setCurrentTab(0);
        	        }else{
        	        getActivity().finish();
        	        }
        	        return true;
        	   }
        	    // Phone links open the dialer; the new-task flag and the return of true keep the
        	    // WebView from loading the tel: address.
        	    if(url.contains("tel:")){
        	    	 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
     			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     			    getActivity().startActivity(intent);
        	    }else{
        	    	// On the logout link the cookies are cleared, and the link then loads normally
        	    	// through the super call.
        	    	if(url.contains("user_exit")){
        	    		clearCookies( getActivity());
        	    	}else{
        	    		// The category list never navigates in place: every link opens a new
        	    		// SampleActivity with a product-detail page for that URL.
        	    		if(getTag().equals("list")){
        	    			Intent it = new Intent(getActivity(), SampleActivity.class);
             				it.putExtra("fragtype", DetailedProductWebFragmentFragTag);
             				it.putExtra("URL", url);
             				it.putExtra("title",getString(R.string.list_2));
             				getActivity().startActivity(it);
             				return  true;
        	    		}
        	    	}
        	    	// The default WebViewClient returns false here, which lets the WebView load
        	    	// the URL itself.
        	    	return super.shouldOverrideUrlLoading(view, url);
        	    }
        	    return true;
        	  }
        	  @Override
        		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	    	// Each page callback keeps the loading overlay hidden.
        	    	loadingRelativeLayout.setVisibility(View.GONE);
        		    super.onPageStarted(view, url, favicon);
        		  }
        	  @Override 
        	  public void onReceivedError(WebView view, int errorCode, String description,
        		  String failingUrl) {
        		  loadingRelativeLayout.setVisibility(View.GONE);
        		  super.onReceivedError(view, errorCode, description, failingUrl);
        	  }
        	  @Override
        		public void onPageFinished(WebView view, String url) {
        	    	loadingRelativeLayout.setVisibility(View.GONE);
        			super.onPageFinished(view, url);
        		}
        	  });
	}
	
	  /**
	   * One listener serves every button, told apart by view id in the switch.
	   */
	  View.OnClickListener onclick =new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				
				case R.id.mashanglogin:
					// The product detail page never opens login from this button.
					if(!getTag().equals("DetailedProductWebFragment")) {
						Intent it = new Intent(getActivity(), SampleActivity.class);
						it.putExtra("fragtype", LoginFragment.LoginFragmentFragTag);
						getActivity().startActivityForResult(it, LoginFragment.requestCode);
					}
					break;
				case R.id.detailedproducttop_Back:
					// Standalone pages step back through web history and close the Activity when
					// there is none; pages hosted in tabs switch to the first tab.
					if (getTag().equals("DetailedProductWebFragment")
							||getTag().equals("DetailedMemberWebFragmentFragTag")
							||getTag().equals("DetailedMoneyWebFragmentFragTag")) {
						if (webview.canGoBack()) {
							webview.goBack();
						} else {
							getActivity().finish();
						}
					}else{
					FragmentContainer.setCurrentTab(0);}
					break;
				case R.id.detailedproducttop_more:
					if(moremenuisshow==false){
						// A new adapter is set on each opening, and the item listener is attached
						// each time as well.
						MoreMenuAdapt moreadapter=new MoreMenuAdapt(getActivity());
						moremenulistview.setAdapter(moreadapter);
						moremenulistview.setVisibility(View.VISIBLE);
						
						moremenuisshow=true;
						moremenulistview.setOnItemClickListener(itemClickListener);
					}else{
						moremenulistview.setVisibility(View.INVISIBLE);
						moremenuisshow=false;
					}
					break;
				case R.id.detailedproducttop_safe:
					Intent it = new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedMemberWebFragmentFragTag);
					it.putExtra("URL", "http://www.shop.example//mobi/cn/member/security/issue.html");
					it.putExtra("title", "安全问题");
					getActivity().startActivity(it);
					break;
				case R.id.detailedproducttop_search:
					Intent itsearch = new Intent(getActivity(), SampleActivity.class);
					// This fragtype value is passed to SampleActivity as it stands.
					itsearch.putExtra("fragtype", 'b');
					startActivity(itsearch);
					break;
				case R.id.sharemenubottom:
					// Tapping the area above or below the share panel closes it, and only when it
					// is open; the slide-out animation starts before the panel is made invisible.
					if(sharemenuisshow){
					ShareMenuCloseAnim();	
					sharemenuLinearLayout.setVisibility(View.INVISIBLE);//上下移动显示隐藏
					sharemenubg.setVisibility(View.INVISIBLE);//显示隐藏
					sharemenuisshow=false;
					}
					break;
					
				case R.id.sharemenutop:
					if(sharemenuisshow){
					ShareMenuCloseAnim();
					sharemenuLinearLayout.setVisibility(View.INVISIBLE);
					sharemenubg.setVisibility(View.INVISIBLE);//显示隐藏
					sharemenuisshow=false;
					}
					break;
				case R.id.shareweixintofriend:
					//分享到微信好友
					WXshare  wxshare=new WXshare(getActivity());
					// Every share target sends the product page address when a product id came in,
					// and otherwise the URL extra, along with the title and the product image from
					// the intent.
					if (productid!=null) {
						wxshare.weixinShare(WebpageMessage.SCENE_SESSION, "http://www.shop.example/mobi/cn/goods/"+productid+".html", title, productimg);
					}else{
						wxshare.weixinShare(WebpageMessage.SCENE_SESSION, URL, title, productimg);
					}
									
					break;
				case R.id.shareweixintofriendround:
					//分享到微信朋友圈
					WXshare  wxsharef=new WXshare(getActivity());
					if (productid!=null) {
						wxsharef.weixinShare(WebpageMessage.SCENE_TIMELINE, "http://www.shop.example/mobi/cn/goods/"+productid+".html", title, productimg);
					}else{
						wxsharef.weixinShare(WebpageMessage.SCENE_TIMELINE, URL, title, productimg);
					}				
					break;
					
				case R.id.sharetosina:
					//分享到新浪
					if (productid!=null) {
						 WBshare wbshare=new WBshare(getActivity(), "http://www.shop.example/mobi/cn/goods/"+productid+".html", title, productimg);
						 wbshare.weiboShare();
					}else{
						 WBshare wbshare=new WBshare(getActivity(),URL, title, productimg);
						 wbshare.weiboShare();
					}					
					break;
				case R.id.sharetomore:
					//分享到其他
					Intent intent=new Intent(Intent.ACTION_SEND);
					if (productid!=null) {
						intent.putExtra(Intent.EXTRA_TEXT, "http://www.shop.example/mobi/cn/goods/"+productid+".html"+"   来自("
							+getString(R.string.app_name)+"的分享)");
						intent.putExtra("Kdescription", "http://www.shop.example/mobi/cn/goods/"+productid+".html" +"\n来自("
								+getString(R.string.app_name)+"的分享)");
					}else{
						intent.putExtra(Intent.EXTRA_TEXT, URL+"   来自("
								+getString(R.string.app_name)+"的分享)");
						intent.putExtra("Kdescription", URL +"\n来自("
								+getString(R.string.app_name)+"的分享)");
					}
					intent.setType("text/*");
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);		        	  		            
					startActivity(Intent.createChooser(intent, "示例店铺"));
					break;
				}
		}
	};
	
	/**
	 * Picking any item closes the menu first; position 0 opens MainActivity and position 1 opens
	 * the share panel if it is closed.
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			moremenulistview.setVisibility(View.INVISIBLE);
			moremenuisshow=false;
			switch(position){
			case 0:
				//首页
				Intent it = new Intent();
				it.setClass(getActivity(), MainActivity.class);
				getActivity().startActivity(it);			
				break;
			case 1:
				//分享
				if(!sharemenuisshow){
				sharemenubg.setVisibility(View.VISIBLE);
				// The background is shown first, then the panel slides up and is set visible.
				ShareMenuOpenAnim();	
				sharemenuLinearLayout.setVisibility(View.VISIBLE);
				sharemenuisshow=true;
				}
				break;
			
			}
		}
	};
	/**
	 * The panel slides down 500 px while fading from full to zero opacity, both over 800 ms; the
	 * true argument makes the two animations share one interpolator.
	 */
	private void ShareMenuCloseAnim(){
		Animation alpha = new AlphaAnimation(1.0f,0.0f);
		Animation translate=new TranslateAnimation(0,0, 0, 500);
		AnimationSet animationset=new AnimationSet(true);
		animationset.addAnimation(translate);
		animationset.addAnimation(alpha);
		animationset.setDuration(800);
		sharemenuLinearLayout.startAnimation(animationset);		
	}
	
	/**
	 * Mirror of the close animation: rises from 500 px below and fades in from 0.1 opacity over
	 * 800 ms.
	 */
	private void ShareMenuOpenAnim(){
		Animation alpha = new AlphaAnimation(0.1f,1.0f);
		Animation translate=new TranslateAnimation(0,0, 500, 0);
		
		AnimationSet animationset=new AnimationSet(true);
		animationset.addAnimation(alpha);
		animationset.addAnimation(translate);
		animationset.setDuration(800);
		
		sharemenuLinearLayout.startAnimation(animationset);	
	}
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("TAG2","onActivityResult1111111"+requestCode+resultCode+data);
		// The switch is on resultCode, so any request that ends with the login result code is
		// handled, whatever requestCode it used.
		switch (resultCode) {
		case LoginFragment.resultCode:
			// A login result with data counts as success: the stored member id sets the cookie,
			// the login overlay is hidden and the page reloads so that it shows the logged-in
			// state.
			if (data!=null) { 
				userinfoMemberIDDES = SharedHelper.getString(null, getActivity(), "MEMBER_ID");
		        if(!userinfoMemberIDDES.equals("")){
		        	
					try {
						userinfoMemberID = DesUtil.DESdecrypt(userinfoMemberIDDES);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	synCookies(getActivity(),"http://www.shop.example/",userinfoMemberID);
		        	Status=1;
		        	loginout.setVisibility(View.GONE);
		        	webview.reload();
		        } 
			       }
				break;

		}
	}

}
