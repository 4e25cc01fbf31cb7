package com.example.easyenvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Log entries saved in SharedPreferences "BCSLog" (the entry under its key, the keys in the JSON
 * array "keys"), and their upload to Baidu Cloud Storage as objects of a bucket.
 */
public class BCSLog {
	/**
	 * Where BCS is reached; a setting, so that runs and tests can point it at a stand-in.
	 */
	public static String HOST = "http://bcs.duapp.com";
	/**
	 * Null until set is called; putobject then fails on the null key, and its catch only logs it.
	 */
	private String _sAk;
	private String _sSk;
	private String _sBucket;
	/**
	 * The context is not kept; savetolocal takes its own context.
	 */
	public BCSLog(Context context){
	}
	public void set(String ak,String sk,String bucket){
		_sAk=ak;
		_sSk=sk;
		_sBucket=bucket;
	}
	/**
	 * A key already listed keeps its place in keys and only its entry is overwritten; if keys
	 * can't be parsed, the list starts afresh and drops the earlier keys.
	 */
	public static void savetolocal(String key,String content,Context context){
		SharedPreferences preferences = context.getSharedPreferences("BCSLog",Context.MODE_PRIVATE);
		JSONArray keys;
		try {
			keys = new JSONArray(preferences.getString("keys", "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
			keys = new JSONArray();
		}
		boolean haskey=false;
		for(int i=0;i<keys.length();i++){
			if(key.equals(keys.optString(i))){haskey=true;}
		}
		if(!haskey){keys.put(key);}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, content);
		editor.putString("keys", keys.toString());
		// commit writes before returning, so an entry saved just before a crash is kept.
		editor.commit();
	}
	/**
	 * Puts content as the object logobject and num as the object numobject; timeout in ms.
	 */
	public void sendlogstart(String numobject,int timeout,String content,String logobject,int num){
		// Log first, then count; each put catches its own failure, so a failed log put does not
		// stop the count put.
		putobject(logobject, content, timeout);
		putobject(numobject, String.valueOf(num), timeout);
	}
	private void putobject(String object,String content,int timeout){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(_sSk.getBytes("UTF-8"), "HmacSHA1"));
			// This string is signed with HmacSHA1 under the secret key; the Base64 sign is
			// URL-encoded because it can hold +, / and =.
			String flag = "MBO\nMethod=PUT\nBucket=" + _sBucket + "\nObject=/" + object + "\n";
			String sign = Base64.encodeToString(mac.doFinal(flag.getBytes("UTF-8")), Base64.NO_WRAP);
			HttpPut put = new HttpPut(HOST + "/" + _sBucket + "/" + object + "?sign=MBO:" + _sAk + ":" + URLEncoder.encode(sign, "UTF-8"));
			put.setEntity(new StringEntity(content, "UTF-8"));
			// The same timeout, in ms, bounds connecting and each socket read.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
			HttpResponse resp = httpClient.execute(put);
			// Only status 200 counts as success; any other status is logged, not thrown.
			if (200 != resp.getStatusLine().getStatusCode()) {
				MEDLog.e(this, "put " + object + " failed:" + resp.getStatusLine());
			}
		} catch (Exception e) {
			MEDLog.e(this, "put " + object + " failed:" + e);
		} finally {
			// Each put makes its own client, so its connections are shut down here.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
