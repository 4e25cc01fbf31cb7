package com.example.easydataapi;

import java.util.HashMap;

/**
 * The datas made by create requests, by userId and name.
 */
public class EasyDatas {
	private HashMap<String,EasyData> _Datas=new HashMap<String,EasyData>();
	
	private static String key(int userId,String name){
		// userId 7 and name net give "7/net"; a later put with the same pair replaces the earlier
		// data.
		return userId+"/"+name;
	}
	public synchronized void put(EasyData data){
		_Datas.put(key(data.getuserId(), data.getName()), data);
	}
	public synchronized EasyData get(int userId,String name){
		return _Datas.get(key(userId, name));
	}
	/**
	 * -1 when there is no such data or it was cancelled, 100 when it has been got, else its
	 * progress in percent.
	 */
	public float tryGet(int userId,String name){
		EasyData data=get(userId, name);
		// A cancelled data keeps its entry but reads as -1, the same as an absent one.
		if(data==null||data.isNeedCancel()){
			return -1;
		}
		if(data.hasget()){
			return 100;
		}
		return data.getDownScale();
	}
}
