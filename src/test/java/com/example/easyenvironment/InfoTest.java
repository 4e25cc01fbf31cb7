/*
 * Checks Info's two init levels under Robolectric. Easy init fills in screen size, orientation, SD
 * root, network and status bar facts, and it enables saving to Info's SharedPreferences. Deep init
 * adds the Wi-Fi state.
 */
package com.example.easyenvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void easyInitFindsDeviceFactsAndPut2LocalSavesThem() {
		Info info = new Info();
		// Before init, put2Local is expected to refuse the save and return false.
		assertFalse(info.put2Local("name", "before"));
		// Clears the shared instance so that checkAndEasyInit must create and store a new one.
		Info.info = null;
		info = Info.checkAndEasyInit(app);
		assertSame(Info.info, info);
		assertTrue(info.screenwidth() > 0 && info.screenheight() > 0);
		assertFalse(info.islandscape());
		assertNotNull(info.sdroot());
		assertTrue(info.islinktonet());
		assertTrue(info.statusbarheight() > 0);
		assertTrue(info.put2Local("name", "after"));
		assertEquals("after", app.getSharedPreferences(Info.EASYLIBINFOKEY, Context.MODE_PRIVATE).getString("name", null));
	}

	@Test
	public void factsFollowOrientationAndNetwork() {
		// The landscape qualifier and the lack of an active network are set before EasyInit, which
		// the test expects to read both.
		RuntimeEnvironment.setQualifiers("+land");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Info info = new Info();
		info.EasyInit(app);
		assertTrue(info.islandscape());
		assertFalse(info.islinktonet());
		info.deepInit(app);
		assertFalse(info.islinkwifi());
		assertTrue(info.haveDeepInited());
	}
}
