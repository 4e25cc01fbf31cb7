/*
 * Tests MyActivity. With upload on, setup is expected to send the saved log entries to bucket
 * gameapp under the given object names and to run Info's easy init. The other test covers the
 * screen helpers: fullscreen, toast, exit dialogs, popups and a delayed message.
 */
package com.example.easyenvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.BCSStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	@Test
	public void uploadsSavedEntriesToGameappAndRunsEasyInit() throws Exception {
		BCSStandIn bcs = new BCSStandIn(0);
		BCSLog.HOST = bcs.host();
		Info.info = new Info();
		// Turns upload on, with n.txt for the count and l.txt for the log, as the asserts read
		// them. The finally block turns upload off again with the other names, so later tests do
		// not upload.
		MyActivity.set(true, "n.txt", "l.txt");
		try {
			ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class);
			BCSLog.savetolocal("k1", "first", controller.get());
			BCSLog.savetolocal("k2", "second", controller.get());
			controller.setup();
			for (int i = 0; i < 250 && bcs.get("gameapp", "n.txt") == null; i++) {
				Thread.sleep(20);
			}
			// Here entries are joined with plain newlines, not the CRLF seen from BCSLogService.
			assertEquals("first\nsecond\n", bcs.get("gameapp", "l.txt"));
			assertEquals("2", bcs.get("gameapp", "n.txt"));
			assertTrue(Info.info.haveEasyInited());
		} finally {
			MyActivity.set(false, "num.txt", "log.txt");
			bcs.stop();
		}
	}

	private static String text(PopupWindow pw) {
		// The popup content is expected to be a ScrollView whose first child is the TextView
		// holding the message.
		return ((TextView) ((ScrollView) pw.getContentView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void helpers() {
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class);
		MyActivity activity = controller.get();
		// fullscreen is called before setup, and the flag is checked on the window afterwards.
		activity.fullscreen();
		controller.setup();
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		activity.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// exitDialog(false) shows a dialog whose negative button is expected to dismiss it without
		// finishing the activity.
		activity.exitDialog(false);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.exitDialog("bye?", false);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// On the message form of the dialog, the positive button is expected to finish the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());

		View anchor = activity.getWindow().getDecorView();
		PopupWindow below = activity.show("below", anchor, 100, 50, 0, 0, 0);
		assertTrue(below.isShowing());
		assertEquals("below", text(below));
		assertTrue(activity.show("at", 100, 50, 10, 10, 0).isShowing());

		// After 400 of the 500 ms, the latest popup is still the earlier one. After 100 ms more,
		// the message popup is expected to show, which places the delay between those points.
		activity.showmsg("later", 500);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals("at", text(shadowOf(activity.getApplication()).getLatestPopupWindow()));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("later", text(shadowOf(activity.getApplication()).getLatestPopupWindow()));
	}
}
