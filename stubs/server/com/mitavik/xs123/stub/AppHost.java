/*
 * The host's part, played by Robolectric: Android starts the app's launcher activity, and starts each
 * activity that the app asks for. Used by the README's start command (ShowMainScreen) and by the tests.
 */
package com.mitavik.xs123.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mitavik.xs123.MainActivity;
import com.mitavik.xs123.tabhost.FragmentContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

public class AppHost {

	/** Starts the launcher activity, which opens the main screen. */
	public static FragmentContainer startMainScreen() {
		Robolectric.buildActivity(MainActivity.class).setup();
		return open(FragmentContainer.class);
	}

	/** Starts the activity that the app asked for last, as Android would. */
	public static <T extends Activity> T open(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the main thread run until the condition holds (answers come from the server on other threads). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
