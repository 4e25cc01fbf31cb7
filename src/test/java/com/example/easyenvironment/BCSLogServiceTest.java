/*
 * Checks crash logging and its upload. On app start a crash handler is expected to be installed; a
 * crash should save one summary entry and schedule BCSLogService. Once options are set, the
 * service should upload the saved entries to a local BCS server. Each test points BCSLog.HOST at a
 * fresh loopback server.
 */
package com.example.easyenvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.lang.Thread.UncaughtExceptionHandler;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.BCSStandIn;

@RunWith(RobolectricTestRunner.class)
public class BCSLogServiceTest {
	private Application app = RuntimeEnvironment.getApplication();
	private BCSStandIn bcs;

	@Before
	public void start() throws Exception {
		bcs = new BCSStandIn(0);
		BCSLog.HOST = bcs.host();
	}

	@After
	public void stop() {
		bcs.stop();
	}

	@Test
	public void crashSavesSummarySchedulesServiceAndHandsOn() throws Exception {
		UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handed = new Throwable[1];
		// A recording handler is set first, so the test can check that the installed handler
		// passes the crash on to the handler it replaced.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			app.onCreate();
			UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(installed instanceof MyUncaughtExceptionHandler);
			RuntimeException crash = new RuntimeException("boom");
			installed.uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handed[0]);
		} finally {
			// Restores the earlier default handler so that later tests run with the usual one.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		SharedPreferences saved = app.getSharedPreferences("BCSLog", Context.MODE_PRIVATE);
		JSONArray keys = new JSONArray(saved.getString("keys", "[]"));
		assertEquals(1, keys.length());
		String entry = saved.getString(keys.getString(0), null);
		// The entry is expected to begin with its own key, then the exception text, with the parts
		// separated by double spaces.
		assertTrue(entry, entry.startsWith(keys.getString(0) + ":  java.lang.RuntimeException: boom  "));
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm is expected about 10 s from now. The 1000 ms delta allows for time that passes
		// during the test.
		assertEquals(SystemClock.elapsedRealtime() + 10000, alarm.triggerAtTime, 1000);
		assertEquals(BCSLogService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void serviceUploadsSavedEntriesWhenOptionsAreSet() throws Exception {
		BCSLog.savetolocal("k1", "first", app);
		BCSLog.savetolocal("k2", "second", app);
		// Saving an existing key overwrites its content without adding the key again, so two keys
		// remain.
		BCSLog.savetolocal("k1", "first again", app);
		Robolectric.setupService(BCSLogService.class);
		Thread.sleep(300);
		// Without options, the service is expected to upload nothing.
		assertNull(bcs.get("logs", "num"));

		BCSLogService.setOption(app, "num", "log", "ak", "sk", "logs");
		Robolectric.setupService(BCSLogService.class);
		for (int i = 0; i < 250 && bcs.get("logs", "num") == null; i++) {
			Thread.sleep(20);
		}
		// The log is expected to hold each entry in key order, each followed by CRLF, and num to
		// hold the key count, 2.
		assertEquals("first again\r\nsecond\r\n", bcs.get("logs", "log"));
		assertEquals("2", bcs.get("logs", "num"));
	}

	@Test
	public void getlocalSkipsKeysWithoutEntry() {
		BCSLog.savetolocal("k1", "first", app);
		SharedPreferences saved = app.getSharedPreferences("BCSLog", Context.MODE_PRIVATE);
		// Adds a key that has no entry, so the test can check that getlocal skips it.
		saved.edit().putString("keys", "[\"k1\",\"gone\"]").commit();
		assertEquals("first\r\n", BCSLogService.getlocal(app));
	}
}
