/*
 * Parses a JSON request string into fields, checks that its type fits its other fields, and turns
 * it into an EasyData of the matching get type. createByJsonString never returns null. On
 * malformed JSON every string stays null and userId stays 0, so isUseful rejects the request.
 */
package com.example.easydataapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the JSON protocol: type is create, progress or cancel. Keys: type, userId,
 * dataName, easyDataType, url, path, fileName.
 */
public class DataRequest {
	private String _sType;
	private int _nUserId;
	private String _sDataName;
	private String _sEasyDataType;
	private String _sUrl;
	private String _sPath;
	private String _sFileName;
	
	public static DataRequest createByJsonString(String json){
		DataRequest request=new DataRequest();
		try {
			JSONObject js=new JSONObject(json);
			// With a null fallback, an absent key stays null, and isUseful relies on that.
			request._sType=js.optString("type", null);
			// optInt gives 0 when userId is absent or not a number, so such a request addresses
			// user 0.
			request._nUserId=js.optInt("userId");
			request._sDataName=js.optString("dataName", null);
			request._sEasyDataType=js.optString("easyDataType", null);
			request._sUrl=js.optString("url", null);
			request._sPath=js.optString("path", null);
			request._sFileName=js.optString("fileName", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	public boolean isUseful(){
		// create and progress also need easyDataType, while cancel needs only type and dataName.
		// Any other type is rejected. For example, {type:cancel,dataName:x} is useful, but
		// {type:progress,dataName:x} is not.
		if(_sType==null||_sDataName==null){
			return false;
		}
		if(_sType.equals("create")||_sType.equals("progress")){
			return _sEasyDataType!=null;
		}
		return _sType.equals("cancel");
	}
	public EasyData toEasyData(){
		if(EasyData.GETTYPE_LOCAL.equals(_sEasyDataType)){
			return EasyData.createLocalEasyData(_sDataName, _nUserId, _sPath, _sFileName);
		}else if(EasyData.GETTYPE_NET.equals(_sEasyDataType)){
			return EasyData.createNetEasyData(_sDataName, _nUserId, _sUrl);
		}else if(EasyData.GETTYPE_NETANDSAVE.equals(_sEasyDataType)){
			return EasyData.createNetAndSaveEasyData(_sDataName, _nUserId, _sUrl, _sPath, _sFileName);
		}
		// An unknown or null easyDataType ends here, as a plain EasyData that carries only type,
		// name and user.
		return new EasyData(_sEasyDataType, _sDataName, _nUserId);
	}
	public String getType(){
		return _sType;
	}
	public int getUserId(){
		return _nUserId;
	}
	public String getDataName(){
		return _sDataName;
	}
	public String getEasyDataType(){
		return _sEasyDataType;
	}
}
