/*
 * Handles a crash in three steps. It saves a one-line summary through BCSLog.savetolocal, then
 * schedules BCSLogService through AlarmManager to start ten seconds later, so the upload runs
 * after this process is gone. Finally it passes the throwable to the previous default handler, or
 * exits when there was none.
 */
package com.example.easyenvironment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Calendar;

public class MyUncaughtExceptionHandler implements UncaughtExceptionHandler {
	private UncaughtExceptionHandler _Origin;
	private Context _ApplicationContext;
	public MyUncaughtExceptionHandler(UncaughtExceptionHandler origin,Context applicationContext) {
		_Origin = origin;
		_ApplicationContext = applicationContext.getApplicationContext();
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		sendlog(thread,ex,_ApplicationContext);
		if(_Origin!=null)
		{	MEDLog.i(this, "excute origin's uncaughtexception");
			_Origin.uncaughtException(thread, ex);
		}
		else
		{	MEDLog.i(this, "origin is null,now force exit");
			System.exit(0);}
	}
	protected void logservice(Context context){
		Intent restart = new Intent(context, BCSLogService.class);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT keeps one pending intent, so a later crash replaces the earlier
		// alarm rather than adding a second one.
		PendingIntent restartIntent = PendingIntent.getService(context, 0,
                restart, PendingIntent.FLAG_UPDATE_CURRENT);
        //10秒钟后启动日志服务
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000, restartIntent);
	}
	/**
	 * Builds the summary from the cause's top frame and adds the package name when a cause exists;
	 * otherwise it uses the throwable's own top frame.
	 */
	public void sendlog(Thread thread,Throwable ex,Context context) {
		Calendar time = Calendar.getInstance();
		// Fields are joined by dots with a 1-based month and no zero padding, so the time 9:05:07
		// appears as "9.5.7".
		String NowDateString = time.get(Calendar.YEAR) + "." + (time.get(Calendar.MONTH) + 1) 
                + "." + time.get(Calendar.DAY_OF_MONTH) + "." + time.get(Calendar.HOUR_OF_DAY)
                + "." + time.get(Calendar.MINUTE) + "." + time.get(Calendar.SECOND);
		String content = "";
		if (ex != null) {
			Throwable tr = ex.getCause();
			if (tr == null) {
				StackTraceElement frame = ex.getStackTrace()[0];
				content = NowDateString + ":  " + ex.toString() + "  "
						+ frame.toString();
			} else {
				StackTraceElement frame = ex.getCause().getStackTrace()[0];
				content = NowDateString + ":  " + context.getPackageName()
						+ ":  " + tr.toString() + "  " + frame.toString();
			}
		} else
			content = NowDateString + ":  " + "no message!";
		
		BCSLog.savetolocal(NowDateString, content, context);
		logservice(context);
	}
}
