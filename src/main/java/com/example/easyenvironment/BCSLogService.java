/*
 * Uploads the log entries kept in the "BCSLog" preferences each time the service starts. Callers
 * first store upload settings with setOption, and onCreate reads them back through initOption.
 * Sending is enabled only when both object names are set and Info reports a network; the service
 * then uploads on a worker thread or stops at once. getlocal reads the same stored entries for
 * display, joined by CRLF.
 */
package com.example.easyenvironment;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class BCSLogService extends Service{
	
	private String NUMLOGNAME;
	private String LOGCONTENTNAME;
	private String _sAk;
	private String _sSk;
	private String _sBucket;
	private boolean LOGABLE=false;
	/**
	 * Writes synchronously with commit, so a service started right after this call sees the new
	 * values.
	 */
	public static void setOption(Context context,String numname,String logname,String ak,String sk,String bucket){
		SharedPreferences preferences = context.getSharedPreferences("LogService",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("num", numname);
		editor.putString("log", logname);
		editor.putString("ak", ak);
		editor.putString("sk", sk);
		editor.putString("bucket", bucket);
		editor.commit();
		
	}
	/**
	 * Keys in the "keys" JSON array whose entry is missing are skipped here: for keys a and b with
	 * only a="x" stored, the result is "x\r\n". A malformed array yields an empty string.
	 */
	public static String getlocal(Context context){
		SharedPreferences preferences = context.getSharedPreferences("BCSLog",Context.MODE_PRIVATE);
		String strkeys = preferences.getString("keys", "[]");
		String localcontent="";
		try {
			JSONArray keys = new JSONArray(strkeys);
			Vector<String> contents = new Vector<String>();
			for(int i=0;i<keys.length();i++){
				MEDLog.i("class BCSLogService", "onelocalkey:"+keys.getString(i));
				String onecontent = preferences.getString(keys.getString(i), null);
				if(onecontent!=null){
				contents.add(onecontent);
				MEDLog.i("class BCSLogService", "onelocalcontent:"+onecontent);}
			}
			for(int i=0;i<contents.size();i++)
				localcontent+=contents.get(i)+"\r\n";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localcontent;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private void initOption(){
		SharedPreferences preferences = getSharedPreferences("LogService",Context.MODE_PRIVATE);
		NUMLOGNAME = preferences.getString("num", null);
		LOGCONTENTNAME = preferences.getString("log", null);
		_sAk = preferences.getString("ak", null);
		_sSk = preferences.getString("sk", null);
		_sBucket =preferences.getString("bucket", null);
		// LOGABLE stays false unless both names are set and the device has a network at this
		// moment; onCreate then stops the service without uploading.
		if(NUMLOGNAME!=null&&LOGCONTENTNAME!=null){
			Info info = new Info();
			info.EasyInit(this);
			if(info._BooleanValues.get("islinktonet")){LOGABLE=true;}
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		MEDLog.i(this,"logservice run");
		initOption();
		if(LOGABLE){
		Thread thread = new Thread(){
			@Override
			public void run() {
				MEDLog.i(this,"logservice try to send log");
				SharedPreferences preferences = getSharedPreferences("BCSLog",Context.MODE_PRIVATE);
				String strkeys = preferences.getString("keys", "[]");
				String localcontent="";
				try {
					JSONArray keys = new JSONArray(strkeys);
					Vector<String> contents = new Vector<String>();
					for(int i=0;i<keys.length();i++){
						MEDLog.i(this, "onelocalkey:"+keys.getString(i));
						// Unlike getlocal, a missing entry becomes the text "null" and still
						// counts: with keys a and b and only a="x" stored, it sends
						// "x\r\nnull\r\n" with a count of 2.
						String onecontent = preferences.getString(keys.getString(i), "null");
						contents.add(onecontent);
						MEDLog.i(this, "onelocalcontent:"+onecontent);
					}
					for(int i=0;i<contents.size();i++)
						localcontent+=contents.get(i)+"\r\n";
					BCSLog bcs = new BCSLog(BCSLogService.this);
					bcs.set(_sAk,_sSk,_sBucket);
					MEDLog.i(this,"localcontent:"+localcontent);
					bcs.sendlogstart(NUMLOGNAME, 1000, localcontent, LOGCONTENTNAME, contents.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stops the service after the attempt, whether the upload call returned or JSON
				// parsing failed.
				stopSelf();
			}
		};thread.start();}
		else stopSelf();
	}

}
