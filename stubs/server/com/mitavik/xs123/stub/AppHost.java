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
	private static Intent last;

	/** Starts the launcher activity, which opens the main screen. */
	public static FragmentContainer startMainScreen() {
		last = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		return open(FragmentContainer.class);
	}

	/** The activity that the app asked Android to start last. */
	public static Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			last = next;
		}
		return last;
	}

	/** Starts the activity that the app asked for last, as Android would. */
	public static <T extends Activity> T open(Class<T> type) {
		Intent intent = started();
		if (intent == null || !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		last = null;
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
