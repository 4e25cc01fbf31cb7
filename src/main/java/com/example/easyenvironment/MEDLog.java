package com.example.easyenvironment;

import android.util.Log;

/**
 * Logs to android.util.Log; the tag is the string itself when a String is given, else the
 * object's class name.
 */
public class MEDLog {
	private static String tag(Object tag){
		// Passing this tags with the full class name; a null tag throws NullPointerException.
		return tag instanceof String?(String)tag:tag.getClass().getName();
	}
	public static void i(Object tag,String msg){
		Log.i(tag(tag), msg);
	}
	public static void e(Object tag,String msg){
		Log.e(tag(tag), msg);
	}
}
