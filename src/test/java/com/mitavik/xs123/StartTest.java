/*
 * Checks the app's start-up against the freshly seeded shop server: the main screen and its exit
 * dialog, logging in again from saved credentials, the update check, the no-network toast, DES
 * round trips and how the HTTP client reports failures. Each test inherits ShopTest's fresh server
 * and reset statics. Server answers arrive on other threads, so tests poll with waitUntil, which
 * also idles the main looper, instead of asserting at once. Calling app().onCreate() again reruns
 * start-up on the same application object, so a test can change saved data or server data between
 * runs.
 */
package com.mitavik.xs123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.mitavik.xs123.Utilstools.DesUtil;
import com.mitavik.xs123.Utilstools.SharedHelper;
import com.mitavik.xs123.http.RequestClient;
import com.mitavik.xs123.http.RequestListener;
import com.mitavik.xs123.http.RequestParameters;
import com.mitavik.xs123.prop.Constants;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.stub.AppHost;
import com.mitavik.xs123.stub.ShopServer;
import com.mitavik.xs123.tabhost.FragmentContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

public class StartTest extends ShopTest {

	@Test
	public void startOpensMainScreenOnHomeTab() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		assertEquals("home", main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag());
		waitUntil(() -> "127.0.0.1".equals(Constants.PHONEIP));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backShowsExitDialogWhoseCancelStaysAndConfirmExits() throws Exception {
		FragmentContainer main = AppHost.startMainScreen();
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定是否退出？", ((TextView) dialog.findViewById(R.id.tvShow_content)).getText().toString());
		click(dialog.getWindow().getDecorView(), R.id.btShow_cancle);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// A one-element array, so that the anonymous SecurityManager can hand the exit status back
		// to the test.
		final int[] exit = { -1 };
		// A real System.exit would end the whole test run, so this manager records the status and
		// throws instead; its empty checkPermission lets every other action through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btShow_sure);
		} finally {
			// Removed in finally, so a failed click cannot leave the exit hook in place for later
			// tests.
			System.setSecurityManager(null);
		}
		// Still -1 if the confirm button never reached System.exit; the status it asked for must
		// be 0.
		assertEquals(0, exit[0]);
	}

	@Test
	public void startLogsInAgainWithTheSavedPasswordOrOpenid() throws Exception {
		final MyApplication app = app();
		// Name and password are saved as DES ciphertext, and start-up must log in with them; the
		// server answers zhangsan with user id 10001.
		SharedHelper.putString(null, app, "LOGIN_NAME", DesUtil.DESencrypt("zhangsan"));
		SharedHelper.putString(null, app, "LOGIN_PSW", DesUtil.DESencrypt("123456"));
		app.onCreate();
		waitUntil(() -> app.getUserInfo() != null);
		assertEquals("10001", app.getUserInfo().get(0).getUserId());

		// With the user and the password cleared, the second start can only use the saved openid
		// and brand type. It succeeds only if the server's bindings map "qq:QQ-7F3A" to zhangsan.
		app.setUserInfo(null);
		SharedHelper.remove(null, app, "LOGIN_PSW");
		SharedHelper.putString(null, app, "LOGIN_OPENID", DesUtil.DESencrypt("QQ-7F3A"));
		SharedHelper.putString(null, app, "LOGIN_BRANDTYPE", "qq");
		app.onCreate();
		waitUntil(() -> app.getUserInfo() != null);
		assertEquals("zhangsan", app.getUserInfo().get(0).getUserName());
	}

	@Test
	public void startGetsTheUpdateNoticeOnlyWhenTheServerIsNewer() throws Exception {
		// Raises the version code on a copy of the version object to 2. CheckUpdatePackage answers
		// "Newest" when the sent code is at least this, and a list with versionName otherwise, so
		// the app must send a lower code.
		ShopServer.data.put("version", new JSONObject(ShopServer.data.getJSONObject("version").toString()).put("code", 2).put("name", "1.1"));
		final MyApplication app = app();
		waitUntil(() -> app.getVersionInfo() != null);
		assertEquals("1.1", app.getVersionInfo().get(0).getVersionName());

		// Reseeds the data from the file, bringing the original version back for the second start.
		ShopServer.start();
		app.setVersionInfo(null);
		// Clearing PHONEIP lets the wait tell when this start's IP answer is in. The extra 300 ms
		// gives the update answer time to arrive; it must leave the version info null.
		Constants.PHONEIP = "";
		app.onCreate();
		waitUntil(() -> "127.0.0.1".equals(Constants.PHONEIP));
		Thread.sleep(300);
		assertNull(app.getVersionInfo());
	}

	@Test
	public void startWithoutNetworkSaysSo() {
		// A null active network makes the app see no connection at all.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app().onCreate();
		assertEquals(app().getString(R.string.neterror), toast());
	}

	@Test
	public void desIsDeterministicAndReversible() throws Exception {
		// Equal ciphertext for equal text lets the server and saved data match. The second check
		// round-trips non-ASCII text.
		assertEquals(DesUtil.DESencrypt("zhangsan"), DesUtil.DESencrypt("zhangsan"));
		assertEquals("张三", DesUtil.DESdecrypt(DesUtil.DESencrypt("张三")));
	}

	@Test
	public void requestClientReportsHttpErrorsAndFailedConnections() throws Exception {
		// answer[0] is set by onComplete or onError, answer[1] only by onException, so the wait
		// needs both kinds of failure.
		final String[] answer = new String[2];
		RequestListener listener = new RequestListener() {
			public void onComplete(String xml) {
				answer[0] = "complete";
			}

			public void onError(String error) {
				answer[0] = "error";
			}

			public void onException(Exception e) {
				answer[1] = "exception";
			}
		};
		// The server answers an unknown method with 404, which must come back through onError.
		new RequestClient(app()).request("http://api.shop.example/Api.asmx/NoSuchMethod", new RequestParameters(), listener, true);
		// Nothing listens on port 9 here, so the connection itself fails and must reach
		// onException.
		new RequestClient(app()).request("http://127.0.0.1:9/Api.asmx/GoodsInfoList", new RequestParameters(), listener, true);
		waitUntil(() -> answer[0] != null && answer[1] != null);
		assertEquals("error", answer[0]);
		assertTrue(answer[1] != null);
	}
}
