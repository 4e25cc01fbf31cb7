/*
 * Installs, once at process start, a crash handler that wraps whatever default handler existed
 * before, so crash logging runs ahead of the normal handling.
 */
package com.example.easyenvironment;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class MyApplication extends Application {
	  @Override
	  public void onCreate() {
	     super.onCreate();
	     Thread.setDefaultUncaughtExceptionHandler(new
	     MyUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler(),this));
	   }
	    /**
	     * Schedules the package's launch activity one second ahead on the elapsed-realtime clock,
	     * which counts from boot, then ends the process so that the alarm brings the app back.
	     */
	    private void tryrestart() {
	        Intent intent =getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	                | Intent.FLAG_ACTIVITY_NEW_TASK);
	        //启动应用，参数为需要自动启动的应用的包名
	        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        /***
	         * ELAPSED_REALTIME_WAKEUP 由于它基于系统启动开始计时，所以一般我们用这个值，
	         * 而不是第二个RTC_WAKEUP，它表示从1970年开始计时
	         */
	        PendingIntent restartIntent = PendingIntent.getActivity(MyApplication.this, 0,
	                intent, PendingIntent.FLAG_UPDATE_CURRENT);
	         //1秒钟后通过restartIntent重启应用
	        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, restartIntent);
	         // 退出程序
	    	System.exit(0);
	    	}

}
