/*
 * Launches the activity that the app's launch intent names, with uploads on and BCSLog pointed at
 * a loopback BCS server. It waits up to 5 s for the count object. It then prints the application
 * and activity classes, Info's facts and the uploaded objects for a person to read.
 */
package com.example.easyenvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BCSStandIn;

/**
 * Starts the app as Android would, under Robolectric, against the BCS stand-in:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		BCSStandIn bcs = new BCSStandIn(0);
		BCSLog.HOST = bcs.host();
		MyActivity.set(true, "num.txt", "log.txt");
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the launch intent's component, so the test follows
		// whatever activity the package marks for launch. The unchecked cast is the reason for the
		// suppression.
		Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
		// Waits at most 100 × 50 ms for the count object before printing, whether or not it
		// arrived.
		for (int i = 0; i < 100 && bcs.get("gameapp", "num.txt") == null; i++) {
			Thread.sleep(50);
		}
		System.out.println("application: " + app.getClass().getName() + ", activity: " + launch.getComponent().getClassName());
		System.out.println("Info: screen " + Info.info.screenwidth() + "x" + Info.info.screenheight()
				+ ", landscape " + Info.info.islandscape() + ", sd root " + Info.info.sdroot()
				+ ", network " + Info.info.islinktonet() + ", status bar " + Info.info.statusbarheight());
		System.out.println("BCS stand-in at " + bcs.host() + ": gameapp/num.txt=" + bcs.get("gameapp", "num.txt")
				+ ", gameapp/log.txt=" + bcs.get("gameapp", "log.txt"));
		bcs.stop();
	}
}
