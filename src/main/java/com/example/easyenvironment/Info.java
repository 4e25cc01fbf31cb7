/*
 * Collects device facts into typed maps keyed by fixed names: screen size, orientation, external
 * storage root, network state and status bar height. It also persists extra values to the
 * "easylibinfokey" preferences. EasyInit fills the basic keys and records the application context
 * that the put2Local methods need, while deepInit adds the Wi-Fi flag. A shared static instance is
 * reused through checkAndEasyInit, but other code may still create its own instance. The typed
 * getters unbox map values, so reading a key that was never filled throws NullPointerException.
 */
package com.example.easyenvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Info {
	/**
	 * Returns the shared instance and runs EasyInit on it only if that has not yet happened. A new
	 * instance is made only when the static field has been set to null.
	 */
	public static Info checkAndEasyInit(Context context){
		if(info!=null)
		{
			if(info.haveEasyInited())
				return info;
			else
			{
				info.EasyInit(context);
				return info;
			}
		}else{
			info = new Info();
			info.EasyInit(context);
			return info;
		}
	}
	/**
	 * Set by EasyInit; until then every put2Local overload returns false without writing.
	 */
	private Context _ApplicationContext;
	private boolean _EasyInited;
	private boolean _DeepInited;
	public boolean haveEasyInited(){return _EasyInited;}
	public boolean haveDeepInited(){return _DeepInited;}
	public static final String EASYLIBINFOKEY = "easylibinfokey";
	public static Info info = new Info();
	public HashMap<String,String> _StringValues = new HashMap<String,String>();
	public HashMap<String,Integer> _IntValues = new HashMap<String,Integer>();
	public HashMap<String,Double> _DoubleValues = new HashMap<String,Double>();
	public HashMap<String,Object> _ObjectValues = new HashMap<String,Object>();
	public HashMap<String,Boolean> _BooleanValues = new HashMap<String,Boolean>();

	public Info(){
		_EasyInited = false;
		_DeepInited = false;
	}
	public void EasyInit(Context context){
		_ApplicationContext=context.getApplicationContext();
		// Stores the context as passed, not the application context, so an Activity passed here
		// stays referenced by this object.
		_ObjectValues.put("context", context);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager mWM = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mWM.getDefaultDisplay().getMetrics(mDisplayMetrics); 
		int screenwidth = mDisplayMetrics.widthPixels;
		int screenheight = mDisplayMetrics.heightPixels;
		_IntValues.put("screenwidth", screenwidth);
		_IntValues.put("screenheight", screenheight);
		// Reflects the configuration at call time; the value is not refreshed after a rotation
		// unless EasyInit runs again.
		boolean islandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		_BooleanValues.put("islandscape", islandscape);
		String sdroot = Environment.getExternalStorageDirectory().toString();
		_StringValues.put("sdroot", sdroot);
		// Availability of the active network at call time; false when there is no active network.
		boolean islinktonet = isNetworkConnected(context);
		_BooleanValues.put("islinktonet",islinktonet);
		int statusbarheight = getStatusBarHeight(context);
		_IntValues.put("statusbarheight",statusbarheight);
		
		_EasyInited = true;
	}
	public boolean islinktonet(){return _BooleanValues.get("islinktonet");}
	public int screenwidth(){return _IntValues.get("screenwidth");}
	public int screenheight(){return _IntValues.get("screenheight");}
	public String sdroot(){return _StringValues.get("sdroot");}
	public boolean islandscape(){return _BooleanValues.get("islandscape");}
	public int statusbarheight(){return _IntValues.get("statusbarheight");}
	public void deepInit(Context context){
		boolean islinkwifi = isWiFiActive(context);
		_BooleanValues.put("islinkwifi", islinkwifi);
		_DeepInited = true;
	}
	/**
	 * Valid only after deepInit; before that the key is absent and unboxing throws
	 * NullPointerException.
	 */
	public boolean islinkwifi(){return _BooleanValues.get("islinkwifi");}
	public static boolean isNetworkConnected(Context context) {  
	        if (context != null) {  
	            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
	            if (mNetworkInfo != null) {  
	                return mNetworkInfo.isAvailable();
	            }  
	        }  
	         
	        return false;
	}  
	/**
	 * True as soon as any network whose type name equals "WIFI" is connected; false when the
	 * manager or its network list is null.
	 */
	public static boolean isWiFiActive(Context acontext) {
        ConnectivityManager connectivity = (ConnectivityManager)acontext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                                if (info[i].getTypeName().equals("WIFI")
                                                && info[i].isConnected()) {
                                        return true;
                                }
                        }
                }
        }
        return false;
	}
	public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimension id from the platform's internal resource class by
            // reflection, then resolves it to pixels for this context. Any failure leaves the
            // result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
	/**
	 * Returns null for a missing string key, while the numeric and boolean getters throw
	 * NullPointerException on a missing key.
	 */
	public String getString(String Key){return _StringValues.get(Key);}
	public int getInt(String Key){return _IntValues.get(Key);}
	public double getDouble(String Key){return _DoubleValues.get(Key);}
	public boolean getBoolean(String Key){return _BooleanValues.get(Key);}
	
	/**
	 * Each overload commits synchronously and returns true once written, or false when EasyInit
	 * has never run on this instance.
	 */
	public boolean put2Local(String Key,String Value){
		 boolean isSuc = false;
		 if (_ApplicationContext != null ) {
			 SharedPreferences preferences = _ApplicationContext.getSharedPreferences(EASYLIBINFOKEY,Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = preferences.edit();
		     editor.putString(Key, Value);
		     editor.commit();
		     isSuc = true;
		 } 
		 return isSuc;
	}
	public boolean put2Local(String Key,int Value){
		boolean isS = false;
		 if (_ApplicationContext != null) {
			 SharedPreferences preferences = _ApplicationContext.getSharedPreferences(EASYLIBINFOKEY,Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = preferences.edit();
		     editor.putInt(Key, Value);
		     editor.commit();
		     isS = true;
		 }
		 return isS;
	}
	public boolean put2Local(String Key,boolean Value){
		boolean isS = false;
		 if (_ApplicationContext != null ) {
			 SharedPreferences preferences = _ApplicationContext.getSharedPreferences(EASYLIBINFOKEY,Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = preferences.edit();
		     editor.putBoolean(Key, Value);
		     editor.commit();
		     isS = true;
		 }
		 return isS;
	}
	public boolean put2Local(String Key,float Value){
		boolean isS = false;
		 if (_ApplicationContext != null) {
			 SharedPreferences preferences = _ApplicationContext.getSharedPreferences(EASYLIBINFOKEY,Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor = preferences.edit();
		     editor.putFloat(Key, Value);
		     editor.commit();
		     isS = true;
		 }
		 return isS;
	}
}
