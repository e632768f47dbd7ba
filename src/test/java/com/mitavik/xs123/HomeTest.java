/*
 * Robolectric tests of the home tab against the stub ShopServer: the goods grid and its paging by
 * pulls, the slide strip, load errors and late answers, the update notice and download, the top
 * buttons, and QR scanning. Helpers such as waitUntil, started, toast and click come from
 * ShopTest.
 */
package com.mitavik.xs123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.stub.AppHost;
import com.mitavik.xs123.stub.ShopServer;
import com.mitavik.xs123.tabhost.FragmentContainer;
import com.mitavik.xs123.zxing.MipcaActivityCapture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class HomeTest extends ShopTest {

	/**
	 * Waits until the grid has an adapter holding exactly count items, so it doubles as a page
	 * check: 30 after the first page, 35 after the next.
	 */
	static GridView goods(FragmentContainer main, int count) throws Exception {
		GridView grid = main.findViewById(R.id.list123);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	@Test
	public void homeShowsSlidesAndFirstPageWhoseItemsOpenTheirProducts() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone's screen is
		FragmentContainer main = AppHost.startMainScreen();
		GridView grid = goods(main, 30);
		// Builds item 4 afresh and clicks it; the opened product must carry id 2005 and its title.
		grid.getAdapter().getView(4, null, grid).performClick();
		assertEquals("2005", started().getStringExtra("productid"));
		assertEquals("保温杯", started().getStringExtra("title"));

		ViewGroup slides = main.findViewById(R.id.viewflowCommAdv);
		waitUntil(() -> ((ImageView) slides.getChildAt(0)).getDrawable() != null);
		assertEquals("纯棉T恤", slides.getChildAt(0).getContentDescription());
		// Advances main-looper time by 3 s so timed slide work runs, then checks that the page
		// itself did not scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, main.findViewById(R.id.HomeOneSrollview).getScrollY());
		slides.getChildAt(0).performClick();
		assertEquals("2002", started().getStringExtra("productid"));
		long now = SystemClock.uptimeMillis();
		// A 180 px leftward drag over 200 ms must bring the next slide, 运动鞋, to child 0.
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 20, 50, 0));
		assertEquals("运动鞋", slides.getChildAt(0).getContentDescription());
	}

	/**
	 * Idles a second, parks the view at the bottom for an upward drag (fromY > toY) or at the top
	 * for a downward one, then sends a 300 ms down/up pair; pull(v, 400, 100) asks for the next
	 * page and pull(v, 100, 400) for a refresh.
	 */
	static void pull(ScrollView view, float fromY, float toY) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.scrollTo(0, fromY > toY ? view.getChildAt(0).getHeight() : 0);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void pullUpShowsTheNextPageThenPageErrorAndPullDownReloads() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		goods(main, 30);
		ScrollView scroll = main.findViewById(R.id.HomeOneSrollview);
		// The second page adds 5 items; the next pull finds no more and shows the pageerror toast.
		pull(scroll, 400, 100);
		goods(main, 35);
		pull(scroll, 400, 100);
		waitUntil(() -> main.getString(R.string.pageerror).equals(toast()));

		// Pulling down shows the playdeath toast at once and reloads to the first 30 items.
		pull(scroll, 100, 400);
		assertEquals(main.getString(R.string.playdeath), toast());
		goods(main, 30);
	}

	@Test
	public void failedOrOfflineLoadsEndTheRefreshAndAnswersAfterTheScreenClosesAreDropped() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		goods(main, 30);
		ScrollView scroll = main.findViewById(R.id.HomeOneSrollview);
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// The toast is asserted without waiting, so the offline check must show it synchronously.
		pull(scroll, 400, 100);
		assertEquals(main.getString(R.string.neterror), toast());
		shadowOf(network).setActiveNetworkInfo(online);
		// The goods list is kept so it can be put back after the failed request.
		JSONArray all = (JSONArray) ShopServer.data.remove("goods");
		pull(scroll, 400, 100);
		waitUntil(() -> main.getString(R.string.requesterror).equals(toast()));
		ShopServer.data.put("goods", all);
		pull(scroll, 400, 100);
		goods(main, 35);

		shadowOf(network).setActiveNetworkInfo(null);
		pull(scroll, 100, 400);
		// An offline refresh must end its spinner within 2 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.id_swipe_ly)).isRefreshing());
		shadowOf(network).setActiveNetworkInfo(online);
		pull(scroll, 400, 100);
		// Starts a next-page load and closes the screen before the stub answers.
		closeBeforeTheAnswer(main);
	}

	@Test
	public void updateNoticeDownloadsThePackageAndAsksToInstallIt() throws Exception {
		// Replaces the version entry with a copy whose code is 2 and name is 1.1, leaving the
		// original JSON object unchanged.
		ShopServer.data.put("version", new JSONObject(ShopServer.data.getJSONObject("version").toString()).put("code", 2).put("name", "1.1"));
		MyApplication app = app();
		// The version info is awaited first so the notice is there as soon as the main screen
		// starts.
		waitUntil(() -> app.getVersionInfo() != null);
		AppHost.startMainScreen();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> started() != null && Intent.ACTION_VIEW.equals(started().getAction()));
		assertEquals("application/vnd.android.package-archive", started().getType());
		// The file behind the install Uri must hold the stub's package body byte for byte.
		assertEquals("xs123 1.1\n", new String(Files.readAllBytes(new File(started().getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void homeButtonsAndTheSearchBoxOpenTheirScreens() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		click(main, R.id.home1_3);
		assertEquals('f', started().getCharExtra("fragtype", ' '));
		assertEquals("http://www.storefront.example/mobi/cn/member/goods/order/0_1_.html", started().getStringExtra("URL"));

		click(main, R.id.searchBt);
		SampleActivity search = AppHost.open(SampleActivity.class);
		// The doubled slash is part of the expected URL.
		assertEquals("http://www.shop.example//mobi/cn/search.html",
				shadowOf((WebView) search.findViewById(R.id.DetailedProductWebview)).getLastLoadedUrl());
	}

	@Test
	public void scanningAQrCodeOpensItsUrl() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		click(main, R.id.carmerBt);
		MipcaActivityCapture scan = AppHost.open(MipcaActivityCapture.class);
		SurfaceView preview = (SurfaceView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so the test calls the activity's surfaceCreated
		// itself with the fake holder.
		shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(holder);
		// camera is private; reading it by reflection confirms that the open succeeded.
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		assertNotNull(camera);

		Camera.Size size = camera.getParameters().getPreviewSize();
		// A frame is width*height luminance bytes plus half as many chroma bytes; an all-white
		// frame holds no code, so the first callback must leave the activity scanning.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame);
		String url = "http://www.shop.example/mobi/cn/goods/2003.html";
		BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Draws the 200x200 code into the luminance plane at offset (20, 20) with black
				// modules as 0; module (0, 0) lands at index 20*width + 20, so the preview must be
				// at least 220 pixels each way.
				frame[(y + 20) * size.width + x + 20] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The scan result reaches the main screen under 132, which toasts the URL and opens it
		// with fragtype 'f'.
		returnResult(scan, main, 132);
		assertEquals(url, toast());
		assertEquals(url, started().getStringExtra("URL"));
		assertEquals('f', started().getCharExtra("fragtype", ' '));
	}
}
