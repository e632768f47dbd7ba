/*
 * Robolectric tests of the member tab, logged out and logged in: the welcome panel, the user's
 * details and order counts, the row links, refreshing after a recharge, picking, cropping and
 * uploading a head picture, invite sharing, and logout. loggedIn first logs zhangsan in through
 * the login screen, and the stub ShopServer supplies the figures checked.
 */
package com.mitavik.xs123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.stub.AppHost;
import com.mitavik.xs123.stub.ShopServer;
import com.mitavik.xs123.tabhost.FragmentContainer;
import com.tencent.mm.sdk.modelmsg.WebpageMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MemberTest extends ShopTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static FragmentContainer loggedIn() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		login(main, "zhangsan", "123456");
		return main;
	}

	@Test
	public void loggedOutShowsTheWelcomeWithLoginAndRegister() {
		FragmentContainer main = AppHost.startMainScreen();
		tab(main, 4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.m_rl_welcome).getVisibility());
		// Logged out, the welcome panel shows and the logout button is gone.
		assertEquals(View.GONE, main.findViewById(R.id.m_btn_logout).getVisibility());
		click(main, R.id.m_btn_register);
		SampleActivity register = AppHost.open(SampleActivity.class);
		assertEquals("会员注册", text(register, R.id.detailedproduct_tv_title));
		assertEquals("http://www.shop.example//mobi/cn/register.html",
				shadowOf((WebView) register.findViewById(R.id.DetailedProductWebview)).getLastLoadedUrl());
	}

	@Test
	public void loggedInShowsTheUserHisOrderCountsAndTheCartCountOnItsTab() throws Exception {
		FragmentContainer main = loggedIn();
		assertEquals("zhangsan", text(main, R.id.m_tv_nick_name));
		assertEquals("金牌会员", text(main, R.id.m_tv_group));
		// Money and points come from the stub user: 128.50 and 320.
		assertEquals("128.50", text(main, R.id.m_tv_money));
		assertEquals("320", text(main, R.id.m_tv_payPoints));
		waitUntil(() -> ((ImageView) main.findViewById(R.id.m_head_pic)).getDrawable() != null);

		// Leaving the tab and coming back makes it load order counts; m_tv_4 reading 9 marks the
		// answer as applied, after which counts 1 to 3 and cart badge 4 are read.
		tab(main, 0);
		tab(main, 4);
		waitUntil(() -> "9".equals(text(main, R.id.m_tv_4)));
		assertEquals("1", text(main, R.id.m_tv_1));
		assertEquals("2", text(main, R.id.m_tv_2));
		assertEquals("3", text(main, R.id.m_tv_3));
		assertEquals("4", FragmentContainer.tab_textviewcarshop.getText().toString());
	}

	@Test
	public void rowsOpenTheirPagesAndNotYetRowsSaySo() {
		FragmentContainer main = AppHost.startMainScreen();
		tab(main, 4);
		click(main, R.id.m_rl_score);
		assertEquals("我的积分", started().getStringExtra("title"));
		assertEquals("http://www.shop.example//mobi/cn/member/integral_Withdrawal.html", started().getStringExtra("URL"));
		click(main, R.id.m_rl_volumediscount);
		// Rows not built yet show the dev toast instead of opening a page.
		assertEquals(main.getString(R.string.dev), toast());
		click(main, R.id.m_rl_safe);
		SampleActivity safe = AppHost.open(SampleActivity.class);
		assertEquals("http://www.shop.example//mobi/cn/member/security/index.html",
				shadowOf((WebView) safe.findViewById(R.id.DetailedProductWebview)).getLastLoadedUrl());
		click(main, R.id.m_rl_collection);
		// Collection switches to tab 2, whose tag is frag3.
		assertEquals("frag3", tab(main, 2));
	}

	@Test
	public void rechargeRefreshesTheUserOnReturn() throws Exception {
		FragmentContainer main = loggedIn();
		click(main, R.id.m_rl_Money);
		assertEquals("预存款充值", started().getStringExtra("title"));
		// The stub's money is changed, then a return from request 15 must refetch the user and
		// show 500.00.
		ShopServer.data.getJSONArray("users").getJSONObject(0).put("money", "500.00");
		shadowOf(main).callOnActivityResult(15, Activity.RESULT_OK, null);
		waitUntil(() -> "500.00".equals(text(main, R.id.m_tv_money)));
	}

	@Test
	public void aPictureFromTheAlbumIsCroppedAndUploaded() throws Exception {
		FragmentContainer main = loggedIn();
		tab(main, 0);
		tab(main, 4);
		click(main, R.id.m_head_pic);
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// List position 1 is the album: ACTION_PICK, answered under 13, leads to a crop of the
		// same picture, which is answered under 14 with a 250x250 bitmap in "data".
		choices.performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_PICK, started().getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).callOnActivityResult(13, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals("com.android.camera.action.CROP", started().getAction());
		assertEquals(picture, started().getData());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(main).callOnActivityResult(14, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is stored under member id 10001, and the saved head URL switches to the
		// uploaded picture's path.
		waitUntil(() -> ShopServer.images.containsKey("10001")
				&& SharedHelper.getString(null, main, "HEAD_IMG").equals("http://app.mall.example/ImageUpload/User/10001/pic.jpg"));
		assertTrue(ShopServer.images.get("10001").length > 0);

		click(main, R.id.m_head_pic);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(main).callOnActivityResult(12, Activity.RESULT_CANCELED, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
	}

	static View popup(int id) {
		// Reads the latest PopupWindow shown in the application and finds a view inside it.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView().findViewById(id);
	}

	@Test
	public void inviteSharesToWeChatWeiboAndOtherApps() {
		FragmentContainer main = AppHost.startMainScreen();
		tab(main, 4);
		click(main, R.id.m_rl_invite);
		popup(R.id.shareapp1).performClick();
		WebpageMessage shared = (WebpageMessage) WXAPIFactory.SENT.get(0);
		// shareapp1 shares the app_update link to the WeChat timeline with a non-empty thumbnail;
		// shareapp3 targets the Weibo package, and shareapp4 opens a chooser whose text starts
		// with the same link.
		assertEquals(WebpageMessage.SCENE_TIMELINE, shared.scene);
		assertEquals(main.getString(R.string.app_update), shared.url);
		assertTrue(shared.thumbData.length > 0);

		click(main, R.id.m_rl_invite);
		popup(R.id.shareapp3).performClick();
		assertEquals("com.sina.weibo", started().getPackage());
		click(main, R.id.m_rl_invite);
		popup(R.id.shareapp4).performClick();
		assertEquals(Intent.ACTION_CHOOSER, started().getAction());
		assertTrue(started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_update)));
	}

	@Test
	public void logoutClearsTheSavedKeysAndShowsTheWelcomeAgain() throws Exception {
		FragmentContainer main = loggedIn();
		click(main, R.id.m_btn_logout);
		// Logout must blank the four saved strings and zero LOGIN_SESSION, show the welcome panel
		// again and show the login_out toast.
		for (String key : new String[] { "LOGIN_NAME", "LOGIN_PSW", "MEMBER_ID", "HEAD_IMG" }) {
			assertEquals("", SharedHelper.getString(null, main, key));
		}
		assertEquals(0L, SharedHelper.getLong(null, main, "LOGIN_SESSION"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.m_rl_welcome).getVisibility());
		assertEquals(main.getString(R.string.login_out), toast());
	}
}
