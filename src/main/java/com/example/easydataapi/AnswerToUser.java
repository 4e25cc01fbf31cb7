/*
 * Builds the JSON answer to a request. Each setter stores one key in a single JSONObject, and
 * setting a key again overwrites it; toJsonString serializes whatever has been set so far.
 */
package com.example.easydataapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a DataRequest; keys type, userId, dataName, dataContent, pathAndFile, progress,
 * each present once set.
 */
public class AnswerToUser {
	private JSONObject _Json=new JSONObject();
	
	/**
	 * A JSONException is only printed, so a failed put leaves that key unset and the caller
	 * carries on.
	 */
	private void put(String key,Object value){
		try {
			_Json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void setType(String type){
		put("type", type);
	}
	public void setUserId(int userId){
		put("userId", userId);
	}
	public void setDataName(String dataName){
		put("dataName", dataName);
	}
	public void setDataContent(String dataContent){
		put("dataContent", dataContent);
	}
	public void setPathAndFile(String pathAndFile){
		put("pathAndFile", pathAndFile);
	}
	/**
	 * A NaN or infinite progress makes JSONObject.put throw, and put only prints that, so the
	 * answer has no progress key.
	 */
	public void setProgress(float progress){
		put("progress", progress);
	}
	public String toJsonString(){
		return _Json.toString();
	}
}
