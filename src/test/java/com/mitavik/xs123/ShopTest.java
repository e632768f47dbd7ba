package com.mitavik.xs123;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitavik.xs123.Utilstools.CommonsUtil;
import com.mitavik.xs123.activity.SampleActivity;
import com.mitavik.xs123.prop.MyApplication;
import com.mitavik.xs123.stub.AppHost;
import com.mitavik.xs123.stub.ShopServer;
import com.mitavik.xs123.tabhost.FragmentContainer;
import com.mitavik.xs123.tabhost.FragmentTab1;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Each test starts a fresh app process against a freshly seeded shop server; helpers act as the user and the host. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ShopTest {

	@Before
	public void freshProcess() throws Exception {
		ShopServer.start();
		setStatic(CommonsUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
		setStatic(FragmentTab1.class, "pageCount", 1);
		setStatic(FragmentTab1.class, "isUpdatedialogshowstatus", 0);
		WXAPIFactory.SENT.clear();
		WXAPIFactory.PAY_ANSWER = -2;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		AppHost.waitUntil(condition);
	}

	/** A tap, a moment after the last one (the login button ignores double taps). */
	static void click(View root, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(root.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent started() {
		return AppHost.started();
	}

	/** Android hands the finished child's result to the activity that started it for requestCode. */
	static void returnResult(Activity child, Activity parent, int requestCode) {
		assertTrue(child.isFinishing());
		shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen is closed while its request is still out; then its answer arrives. */
	static void closeBeforeTheAnswer(Activity activity) throws InterruptedException {
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Switches the main screen's tab; returns the tag of the fragment it shows. */
	static String tab(FragmentContainer main, int index) {
		FragmentContainer.setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag();
	}

	/** Logs in through the member tab's login button and the real login screen. */
	static SampleActivity login(FragmentContainer main, String user, String password) throws Exception {
		tab(main, 4);
		click(main, R.id.m_btn_login);
		final SampleActivity login = AppHost.open(SampleActivity.class);
		type(login, R.id.login_atv_username, user);
		type(login, R.id.login_et_password, password);
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		returnResult(login, main, 1705);
		return login;
	}
}
