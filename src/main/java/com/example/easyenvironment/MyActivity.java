/*
 * Base Activity with helpers for toasts, exit confirmations, full screen, popups and delayed
 * messages. If the static LOGABLE flag was set through set before an activity is created, onCreate
 * uploads the entries in the "BCSLog" preferences in the background. The upload goes under the
 * configured object names, and onCreate then initialises the shared Info instance.
 */
package com.example.easyenvironment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("InlinedApi")
public class MyActivity extends Activity{
	/**
	 * Static, so one call to set applies to every activity created afterwards in the process.
	 */
	public static boolean LOGABLE = false;
	private static String NUMLOGNAME="num.txt";
	private static String LOGCONTENTNAME="log.txt";
	public static void set(boolean logable,String numobject,String logobject) {
		LOGABLE=logable;
		NUMLOGNAME=numobject;
        LOGCONTENTNAME=logobject;
	}
protected	void toast(String str){Toast.makeText(this, str, Toast.LENGTH_LONG).show();}

	/**
	 * With exit true, the confirm button ends the whole process through System.exit(0); otherwise
	 * it finishes only this activity. Cancel just closes the dialog.
	 */
	protected void exitDialog(final boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						if(exit){ System.exit(0);}
						else finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog d = builder.create();
		d.show();
	}
	/**
	 * Same as above but with a caller-supplied message and no cancel button.
	 */
	protected void exitDialog(String msg,final boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						if(exit){ System.exit(0);}
						else finish();
					}
				});
		Dialog d = builder.create();
		d.show();
	}
	/**
	 * requestWindowFeature must run before content is set, so call this before setContentView.
	 */
	protected void fullscreen() {

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(LOGABLE){
		Thread thread = new Thread(){
			@Override
			public void run() {
				SharedPreferences preferences = getSharedPreferences("BCSLog",Context.MODE_PRIVATE);
				String strkeys = preferences.getString("keys", "[]");
				String localcontent="";
				try {
					final JSONArray keys = new JSONArray(strkeys);
					Vector<String> contents = new Vector<String>();
					for(int i=0;i<keys.length();i++){
						// Missing entries become the text "null", and entries are joined with "\n"
						// here rather than the "\r\n" that BCSLogService uses.
						String onecontent = preferences.getString(keys.getString(i), "null");
						contents.add(onecontent);
					}
					for(int i=0;i<contents.size();i++)
						localcontent+=contents.get(i)+"\n";
					BCSLog bcs = new BCSLog(MyActivity.this);
					bcs.set("YOUR_ACCESS_KEY","YOUR_SECRET_KEY","gameapp");
					bcs.sendlogstart(NUMLOGNAME, 1000, localcontent, LOGCONTENTNAME, contents.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};thread.start();
		// Runs on the main thread right after the upload thread starts, and only when LOGABLE is
		// set.
		Info.info.EasyInit(getApplicationContext());}
		
	}

	/**
	 * Shows str in a scrollable popup of size w by h placed below v, offset by x and y. Keep the
	 * returned window to dismiss it.
	 */
	public PopupWindow show(String str,View v,int w,int h,int x,int y,int animationid){
		TextView  tv = new TextView(this);
		tv.setText(str);
		tv.setSingleLine(false);
		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		PopupWindow pw = new PopupWindow();
		pw.setAnimationStyle(animationid);
		pw.setWidth(w);
		pw.setHeight(h);
		pw.setContentView(sv);
		pw.showAsDropDown(v,x,y);
		return pw;
	}
	/**
	 * Places the popup at absolute x, y with no gravity instead of anchoring it to a view.
	 */
	public PopupWindow show(String str,int w,int h,int x,int y,int animationid){
		TextView  tv = new TextView(this);
		tv.setText(str);
		tv.setSingleLine(false);
		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		PopupWindow pw = new PopupWindow();
		pw.setAnimationStyle(animationid);
		pw.setWidth(w);
		pw.setHeight(h);

		pw.setContentView(sv);
		pw.showAtLocation(sv,Gravity.NO_GRAVITY,x,y);
		return pw;
	}
	
	/**
	 * Delay in milliseconds shared by all instances; it starts at 0 and keeps the last value
	 * passed to showmsg(String,int).
	 */
	private static int _nMsgMinTime;
	public void showmsg(final String str){
		// The Handler binds to the calling thread's looper, so call this from a thread that has
		// one. After the delay the popup appears at 100, 300.
		Handler mH = new Handler();
		mH.postDelayed(new Runnable(){
			public void run(){
				// 0 means no animation style.
				show(str, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 100, 300, 0);
			}
        }, _nMsgMinTime);
	}
	public void showmsg(String str,int time){	
		_nMsgMinTime = time;
		showmsg(str);
	}

}
