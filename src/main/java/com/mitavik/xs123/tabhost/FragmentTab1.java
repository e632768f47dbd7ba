/*
 * Home tab fragment that fetches a slide list and a paged goods list from two web services and
 * shows them in an auto-scrolling banner and a grid inside a pull-to-refresh scroll view. The
 * request callbacks never touch views: they post message codes to the handler, which stores the
 * parsed lists and rebuilds the adapters or ends the refresh indicators. findViewById wires the
 * widgets and starts the first loads, and it runs only when the cached root view is first
 * inflated. Pull-down reloads the slides and goods page 1. Pull-up asks for the page held in the
 * static pageCount, which each successful goods load advances. The buttons open search, a barcode
 * scanner or web pages in SampleActivity.
 */
package com.mitavik.xs123.tabhost;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitavik.xs123.R;
import com.mitavik.xs123.Utilstools.EncryptHelper;
import com.mitavik.xs123.Utilstools.GetScreenSize;
import com.mitavik.xs123.Utilstools.StringHelper;
import com.mitavik.xs123.Utilstools.Utils;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.adapter.HeadViewFlowAdapter;
import com.mitavik.xs123.adapter.WaterfallAdapter;
import com.mitavik.xs123.control.NoScrollGridView;
import com.mitavik.xs123.control.PullToRefreshBase;
import com.mitavik.xs123.control.PullToRefreshScrollView;
import com.mitavik.xs123.control.viewflow.CircleFlowIndicator;
import com.mitavik.xs123.control.viewflow.ViewFlow;
import com.mitavik.xs123.fragment.DetailedProductWebFragment;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.http.RequestListener;
import com.mitavik.xs123.http.RequestParameters;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.structure.GoodsProduct;
import com.mitavik.xs123.update.UpdateManager;
import com.mitavik.xs123.zxing.MipcaActivityCapture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTab1 extends Fragment {

	/**
	 * Message codes that the request callbacks and the pull-down timer post, and that the handler
	 * dispatches; HEAD_EX and PULL_FRESH share one branch there.
	 */
	private static final int LOAD_HEAD = 1000;
	private static final int HEAD_EX = 1001;
	private static final int LOAD_FLOW = 1002;
	private static final int FLOW_EX = 1003;
	private static final int LOAD_FOOT = 1004;
	private static final int FOOT_EX = 1005;
	private static final int PULL_FRESH = 1006;
	private static final int FOOT_PAGE_ERROR = 1007;
	/**
	 * Static, so every instance shares it: the update check in onCreateView runs only for the
	 * first view creation that finds it at 0.
	 */
	static int isUpdatedialogshowstatus = 0;
	/**
	 * Inflated once and kept across onCreateView calls, so a tab switch reuses the loaded widgets
	 * instead of inflating and loading again.
	 */
	View rootHomeView;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	private Button bt6;
	private Button bt7;
	private Button bt8;

	ViewGroup viewgroup;
	private EditText searchBt;
	private Button carmerBt;
	PullToRefreshScrollView homeOneSrollview;

	/**
	 * Slides for the banner, replaced as a whole on each LOAD_HEAD.
	 */
	private List<GoodsProduct> listHead;
	/**
	 * Goods from every page loaded so far; replaced with an empty list whenever page 1 is
	 * requested and appended to on each LOAD_FOOT.
	 */
	private List<GoodsProduct> listfooter;
	private SwipeRefreshLayout mSwipeLayout;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	private HeadViewFlowAdapter HeadAdapter;

	/**
	 * Only the most recent page delivered by LOAD_FOOT; listfooter holds the running total.
	 */
	private List<GoodsProduct> listMore;
	private NoScrollGridView waterfallView;

	RequestClient requestClient;
	/**
	 * Next goods page for pull-up; static, so its value outlives a single fragment instance. It is
	 * set to PAGE + 1 after each successful load, e.g. loading page 2 leaves 3.
	 */
	static int pageCount = 1;
	MyApplication myApplication;

	/**
	 * Screen width in pixels, read once in findViewById and passed to WaterfallAdapter for item
	 * sizing.
	 */
	int sreenwidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because findViewById starts requests through this
		// client.
		requestClient = new RequestClient(getActivity());
		myApplication = (MyApplication) getActivity().getApplication();
		listfooter = new ArrayList<GoodsProduct>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewgroup = container;
		// 切换时防止重复加载
		if (rootHomeView == null) {
			rootHomeView = inflater.inflate(R.layout.tab_fragment_home1, null);
			// 获取控件
			findViewById();
		}
		// 只检测一次版本
		if (isUpdatedialogshowstatus == 0) {
			isUpdatedialogshowstatus = 1;

			// Skipped when the application holds no version info, though the flag is already set,
			// so no later creation checks again.
			if (myApplication.getVersionInfo()!=null) {	
				UpdateManager  upm = new UpdateManager(
						getActivity());
				String versionName = myApplication.getVersionName(myApplication);
				upm.showNoticeDialog(myApplication.getVersionInfo(),
						versionName);
			}
		}
		// A reused root view may still be attached to the container from an earlier creation; a
		// view can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootHomeView.getParent();
		if (parent != null) {
			parent.removeView(rootHomeView);
		}
		return rootHomeView;
	}

	@SuppressLint("InlinedApi")
	public void findViewById() {

		homeOneSrollview = (PullToRefreshScrollView) rootHomeView
				.findViewById(R.id.HomeOneSrollview);
		homeOneSrollview.scrollTo(0, 0);
		
		sreenwidth = GetScreenSize.getScreenPix(getActivity()).widthPixels;
		searchBt = (EditText) rootHomeView.findViewById(R.id.searchBt);
		carmerBt = (Button) rootHomeView.findViewById(R.id.carmerBt);
		waterfallView = (NoScrollGridView) rootHomeView
				.findViewById(R.id.list123);
		mSwipeLayout = (SwipeRefreshLayout) rootHomeView.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_bright,
				android.R.color.holo_blue_light,
				android.R.color.holo_blue_dark);
		// Disabled so the user cannot drag it; it serves only as a spinner that pull-down and the
		// handler switch on and off from code.
		mSwipeLayout.setEnabled(false);

		viewFlow = (ViewFlow) rootHomeView.findViewById(R.id.viewflowCommAdv);
		indic = (CircleFlowIndicator) rootHomeView.findViewById(
				R.id.indicCommAdv);
		bt1 = (Button) rootHomeView.findViewById(R.id.home1_1);
		bt2 = (Button) rootHomeView.findViewById(R.id.home1_2);
		bt3 = (Button) rootHomeView.findViewById(R.id.home1_3);
		bt4 = (Button) rootHomeView.findViewById(R.id.home1_4);
		bt5 = (Button) rootHomeView.findViewById(R.id.home1_5);
		bt6 = (Button) rootHomeView.findViewById(R.id.home1_6);
		bt7 = (Button) rootHomeView.findViewById(R.id.home1_7);
		bt8 = (Button) rootHomeView.findViewById(R.id.home1_8);
		// The pull listener and click listener are attached before the first loads start, so the
		// refresh callbacks are ready when results arrive.
		homeOneSrollview.setOnRefreshListener2(onPullRefresh);
		carmerBt.setOnClickListener(ClickListener);
		searchBt.setOnClickListener(ClickListener);
		bt1.setOnClickListener(ClickListener);
		bt2.setOnClickListener(ClickListener);
		bt3.setOnClickListener(ClickListener);
		bt4.setOnClickListener(ClickListener);
		bt5.setOnClickListener(ClickListener);
		bt6.setOnClickListener(ClickListener);
		bt7.setOnClickListener(ClickListener);
		bt8.setOnClickListener(ClickListener);
		// Initial loads: the slides, plus goods page 1, which also resets listfooter.
		loadDataHead();
		loadDataFooter(1);
	}
	/**
	 * Waits for the next global layout, when the parent height is known, then sets the private
	 * trigger distance of SwipeRefreshLayout by reflection to the smaller of 40% of the parent
	 * height and 500 dp. For example, a 1000 px parent at density 2 gives min(400, 1000) = 400 px.
	 * A missing or inaccessible field is only printed, and the listener removes itself so it runs
	 * once.
	 */
	void  SwipeLayoutPullFreshDistance(){
		
		ViewTreeObserver vto = mSwipeLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				Float mDistanceToTriggerSync = Math.min(
						((View) mSwipeLayout.getParent()).getHeight() * 0.4f,
						500 * metrics.density);
				// 通过反射修改下拉触发刷新的距离
				try {
					Field field = SwipeRefreshLayout.class
							.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(mSwipeLayout, mDistanceToTriggerSync);

				} catch (Exception e) {
					e.printStackTrace();
				}
				ViewTreeObserver obs = mSwipeLayout.getViewTreeObserver();
				obs.removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * One listener shared by the search field, the scan button and the eight grid buttons,
	 * dispatched on the view id.
	 */
	private View.OnClickListener ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.searchBt:
				
	        	it= new Intent(getActivity(), SampleActivity.class);
				// The fragtype extra here is the char 'b', while the web buttons pass a fragment
				// tag constant.
				it.putExtra("fragtype", 'b');
				startActivity(it);
				break;
			case R.id.carmerBt:
				 it = new Intent(getActivity(),
						MipcaActivityCapture.class);
				// Started through the activity with request code 132, the same code that
				// onActivityResult checks.
				getActivity().startActivityForResult(it, 132);
				break;			
			// Each grid button opens SampleActivity with a URL built from the base address plus a
			// string resource and a title from resources. home1_3 and home1_4 use the member-web
			// tag; the rest use the product-web tag.
			case R.id.home1_1:		        		
					it= new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_1_url));
		        	it.putExtra("title", getString(R.string.home1_1));
					getActivity().startActivity(it);
				break;
			case R.id.home1_2:								
		        	it= new Intent(getActivity(), SampleActivity.class);
		        	it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_2_url));
		        	it.putExtra("title", getString(R.string.home1_2));
					getActivity().startActivity(it);				
				break;
			case R.id.home1_3:								
		        	it= new Intent(getActivity(), SampleActivity.class);
		        	it.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_3_url));
		        	it.putExtra("title", getString(R.string.home1_3));
					getActivity().startActivity(it);	
				
				break;
			case R.id.home1_4:								
					it= new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_4_url));
		        	it.putExtra("title", getString(R.string.home1_4));
					getActivity().startActivity(it);	
				break;
			case R.id.home1_5:								
					it= new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_5_url));
		        	it.putExtra("title", getString(R.string.home1_5));
					getActivity().startActivity(it);
				break;
			case R.id.home1_6:								
					it= new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_6_url));
		        	it.putExtra("title", getString(R.string.home1_6));
					getActivity().startActivity(it);
					
				break;
			case R.id.home1_7:								
					it= new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_7_url));
		        	it.putExtra("title", getString(R.string.home1_7));
					getActivity().startActivity(it);
					
				break;
			case R.id.home1_8:								
					it= new Intent(getActivity(), SampleActivity.class);
					it.putExtra("fragtype", DetailedProductWebFragment.DetailedProductWebFragmentFragTag);
		        	it.putExtra("URL", "http://www.storefront.example/" +getString(R.string.home1_8_url));
		        	it.putExtra("title", getString(R.string.home1_8));
					getActivity().startActivity(it);
				break;
				

			default:
				break;
			}

		}
	};

	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the fragment. The request callbacks post here, and this is where views change.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the fragment is detached, such as a delayed PULL_FRESH,
			// are dropped, because getString and Toast need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOAD_HEAD:
				listHead = (List<GoodsProduct>) msg.obj;
				loadAdvContent();
				break;
				
			case 	FOOT_PAGE_ERROR:
				Toast.makeText(getActivity(), getString(R.string.pageerror), Toast.LENGTH_LONG).show();
				homeOneSrollview.onRefreshComplete();
				break;

			case LOAD_FOOT:
				Toast.makeText(getActivity(), getString(R.string.loadfooter), Toast.LENGTH_LONG).show();
				listMore = (List<GoodsProduct>) msg.obj;
				
				// Appends rather than replaces, so page 2 items follow page 1 items in the grid.
				listfooter.addAll(listMore);
				WaterFall();
				break;
				
			case FOOT_EX:
				Toast.makeText(getActivity(), getString(R.string.requesterror), Toast.LENGTH_LONG).show();
				mSwipeLayout.setRefreshing(false);
				homeOneSrollview.onRefreshComplete();
				break;

			// Both only stop the spinners; on HEAD_EX the banner keeps its previous slides.
			case PULL_FRESH:
			case HEAD_EX:
				mSwipeLayout.setRefreshing(false);
				homeOneSrollview.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Pull-down restarts from the first page and pull-up fetches the next one.
	 */
	PullToRefreshBase.OnRefreshListener2 onPullRefresh = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			Toast.makeText(getActivity(), getString(R.string.playdeath), Toast.LENGTH_LONG).show();
			mSwipeLayout.setRefreshing(true);
			loadDataHead();
			loadDataFooter(1);
			// Reset after page 1 is requested; a successful page 1 response later sets it to 2.
			pageCount=1;
			// Ends the spinners after 2 seconds whatever the requests return. This also covers an
			// empty slides response, which posts no message.
			handler.sendEmptyMessageDelayed(PULL_FRESH, 2000);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Page 1 is already shown, so pull-up starts at 2 even if the page 1 response has not
			// yet advanced pageCount.
			if (pageCount == 1) {
				pageCount = 2;
			}
			loadDataFooter(pageCount);
		}

	};

	
	private void loadDataHead() {
		// Without a network only a toast appears and no message is posted.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), this.getString(R.string.neterror), Toast.LENGTH_LONG).show();
		} else {
			RequestParameters parameters = new RequestParameters();

			requestClient.request(
							"http://www.storefront.example//web_service/App_ShopHomeSlides.asmx/AppcheckmobiHomeSlides", parameters,
							new RequestListener() {
								@Override
								public void onException(Exception e) {
									Utils.log("HEAD_EX");
									Utils.log(e);
									Message msg = handler.obtainMessage();
									msg.what = HEAD_EX;
									msg.sendToTarget();
								}

								@Override
								public void onError(String error) {
									Utils.log("HEAD_EX");
									Utils.log(error);
									Message msg = handler.obtainMessage();
									msg.what = HEAD_EX;
									msg.sendToTarget();
								}

								@Override
								public void onComplete(String xml) {
									Log.v("TAG", xml);
									// An empty body posts nothing.
									if (!StringHelper.isEmpty(xml)) {

										JSONObject json;
										String text;
										try {
											json = new JSONObject(xml);
											// The slide list is read as a string under slides.ad
											// and parsed by GoodsProduct.parseJsonComm. A missing
											// key or malformed JSON throws JSONException and is
											// reported as HEAD_EX.
											text = json.getJSONObject("slides")
													.getString("ad");
											Message msg = handler
													.obtainMessage();
											msg.what = LOAD_HEAD;
											msg.obj = GoodsProduct
													.parseJsonComm(text);
											msg.sendToTarget();
										} catch (JSONException e) {
											e.printStackTrace();
											handler.sendEmptyMessage(HEAD_EX);
										}

									}

								}

							}, true);
	}
	}
	
	private void loadDataFooter(int PAGE) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), this.getString(R.string.neterror), Toast.LENGTH_LONG).show();
			// Unlike loadDataHead, this also ends the pull state, so the scroll view does not stay
			// refreshing when no request is sent.
			homeOneSrollview.onRefreshComplete();
		} else {
			
			// Page 1 starts a new list, so a refresh does not append the first page again after
			// the old pages.
			if (PAGE==1) {
				listfooter = new ArrayList<GoodsProduct>();	
			}
			RequestParameters parameters = new RequestParameters();
			String type = "All";
			String num = "30";
			String typeValue = " ";
			String order = "Time";
			String orderValue = "1";
			String page = String.valueOf(PAGE);
			
			// 签名原文：按参数名排序拼接后加接口名
			String MD5 = "num"+num+"order"+order+"orderValue"+orderValue+"page"+page+"type"+type+"typeValue"+typeValue+"GoodsInfoList";
			
			
			 // For page 1 the signing text is num30orderTimeorderValue1page1typeAlltypeValue
			 // GoodsInfoList, where typeValue is a single space. Its MD5 from EncryptHelper is
			 // sent as sign next to the same six values, so changing any value means changing both
			 // the text and the parameter.
			 String sign = EncryptHelper.encryptMD5(MD5);
			 parameters.addParam("type", type);
			 parameters.addParam("typeValue",typeValue);
			 parameters.addParam("order", order);
			 parameters.addParam("orderValue",orderValue);
			 parameters.addParam("num", num);
			 parameters.addParam("page",page);
			 parameters.addParam("sign", sign);

			 Log.v("tag2",MD5);
			 Log.v("tag2",sign);
			
			requestClient.request(
					"http://api.mallservice.example/Api.asmx/GoodsInfoList", parameters,
					new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log("FOOTER_EX_e");
							Utils.log(e);
							handler.sendEmptyMessage(FOOT_EX);
						}

						@Override
						public void onError(String error) {
							Utils.log("FOOTER_EX_error");
							Utils.log(error);
							handler.sendEmptyMessage(FOOT_EX);
						}

						@Override
						public void onComplete(String xml) {
							Log.v("tag2",xml);
							if (!StringHelper.isEmpty(xml)) {
								// A body containing PageError anywhere is treated as a page error;
								// nothing is parsed or appended and pageCount stays unchanged.
								if (xml.contains("PageError")) {
									Message msg = handler.obtainMessage();
									msg.what = FOOT_PAGE_ERROR;
									msg.sendToTarget();
								} else {									
									 Message msg = handler.obtainMessage();
									 msg.what = LOAD_FOOT;
									 msg.obj = GoodsProduct
									 .parseJsonFooter(xml);
									 msg.sendToTarget();

								    // Advanced only on this path, so a failed or errored page is
								    // requested again on the next pull-up.
								    pageCount = PAGE + 1;
								}   
							}
						}

						
					}, true);
		}
		}

	private void loadAdvContent() {

		// The timer is stopped before the adapter is swapped and started again afterwards, so
		// auto-flow restarts over the new slides.
		viewFlow.stopAutoFlowTimer();
		HeadAdapter = new HeadViewFlowAdapter(
				getActivity(), listHead);
		viewFlow.setAdapter(HeadAdapter);
		viewFlow.setFlowIndicator(indic);
		// Passes 3000 as the time span between automatic flips.
		viewFlow.setTimeSpan(3000);
		viewFlow.setSelection(3000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	/**
	 * Builds a new adapter over the whole accumulated list each time, then clears both refresh
	 * indicators.
	 */
	public void WaterFall() {
		mSwipeLayout.setRefreshing(false);		
		WaterfallAdapter adapter = new WaterfallAdapter(
				getActivity(), listfooter,sreenwidth);
		waterfallView.setAdapter(adapter);
		homeOneSrollview.onRefreshComplete();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Matches the request code used by the scan button and the scanner's RESULT_SCAN code. The
		// scanned text from the carmerresult extra is shown as a toast, then opened as a URL in
		// SampleActivity with the member-web tag.
		if (requestCode == 132 &&  resultCode == MipcaActivityCapture.RESULT_SCAN) {
			String cameraStr = data.getStringExtra("carmerresult");
			Toast.makeText(getActivity(), cameraStr, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.putExtra("URL", cameraStr);
	    	intent.putExtra("title", "二维码扫描");
	    	 intent.putExtra("fragtype", DetailedProductWebFragment.DetailedMemberWebFragmentFragTag);
			intent.setClass(getActivity(), SampleActivity.class);
			getActivity().startActivity(intent);
		}

	}

}
