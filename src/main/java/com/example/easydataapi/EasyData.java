package com.example.easydataapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One piece of data to fetch by one of the three get types. isUseful says whether the fields that
 * type needs are set.
 */
public class EasyData {
	public static final String GETTYPE_LOCAL="local";//get data from local
	public static final String GETTYPE_NET="net";//get data from net
	public static final String GETTYPE_NETANDSAVE="netandsave";//get data from net and then save to local
	
	
	/**
	 * Volatile because the worker thread reads this flag while another thread may set it.
	 */
	private volatile boolean _NeedToCancel=false;//need cancel this EasyData
	private EasyDataUser _User;//the user who use this EasyData
	private String _sType;//normal get type should be one of this;
	private String _sName;//name of this EasyData,get it by this name
	private String _sData;//content of this EasyData,maybe a json string;
	private String _sPath=null;//the location store this data
	private String _sUrl=null;//the url to get this data form
	/**
	 * In milliseconds. Only the summed retry waits count against it, not the time spent on the
	 * network.
	 */
	private int _nTimeout=EasyDataGetManager.TIMEOUT;//total time to keep retrying before giving up
	private int _nWaitTime=500;//wait time before the next retry
	private int _nUserId;//the user id who need this data
	/**
	 * Written after setData by the worker. A thread that sees true through this volatile also sees
	 * the data written before it.
	 */
	private volatile boolean _HasGet=false;//this data has been successfully got
	private String _sFileName=null;//the filename to save this data
	private volatile float _nDownScale;//progress of getting this data, in percent
	
	public EasyData(String _sGetType, String _sName, int _nUserId) {
		super();
		this._sType = _sGetType;
		this._sName = _sName;
		this._nUserId = _nUserId;
	}
	
	public static EasyData createNetEasyData(String name,int _nUserId,String _sUrl){
		EasyData data=new EasyData(GETTYPE_NET, name, _nUserId);
		data.setUrl(_sUrl);
		return data;
	}
	
	public static EasyData createNetAndSaveEasyData(String name,int _nUserId,String _sUrl,String _sPath,String _sFileName){
		EasyData data=new EasyData(GETTYPE_NETANDSAVE, name, _nUserId);
		data.setUrl(_sUrl);
		data.setPath(_sPath);
		data.setFileName(_sFileName);
		return data;
	}
	public static EasyData createLocalEasyData(String name,int _nUserId,String _sPath,String _sFileName){
		EasyData data=new EasyData(GETTYPE_LOCAL, name, _nUserId);
		data.setPath(_sPath);
		data.setFileName(_sFileName);
		return data;
	}

	public int getTimeout() {
		return _nTimeout;
	}

	public int getWaitTime() {
		return _nWaitTime;
	}

	/**
	 * Returns null until the data has been got. For netandsave the content is read back from the
	 * saved file on the calling thread, through a new local EasyData, rather than from _sData.
	 */
	public String getStringData() {
		String re=null;
		if(hasget()){
			if(!_sType.equals(GETTYPE_NETANDSAVE)){
				re=_sData;
			}else{
				EasyData local=EasyData.createLocalEasyData("data", 1, _sPath, _sFileName);
				EasyDataGet get=new EasyDataGet();
				get.doGet(local);
				re=local.getData();
			}
		}
		return re;
	}
	/**
	 * Gives a stream only for netandsave data that has been got and whose file still exists, else
	 * null. The caller must close the stream.
	 */
	public FileInputStream get(){
		if(hasget()){
			if(_sType.equals(GETTYPE_NETANDSAVE)){
				File file = new File(getPathAndFile());
				if(file.exists()){
					try {
						return new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	/**
	 * The get loops check this flag at every read, so the fetch stops at the next byte or chunk. A
	 * failed fetch also sets it, so true can mean failed as well as cancelled.
	 */
	public void cancel(){
		this._NeedToCancel=true;
	}
	
	public boolean isNeedCancel(){
		return _NeedToCancel;
	}
	public void setTimeout(int _nTimeout) {
		this._nTimeout = _nTimeout;
	}

	public void setWaitTime(int _nWaitTime) {
		this._nWaitTime = _nWaitTime;
	}
	public void setDownScale(float scale){
		_nDownScale=scale;
	}
	public void setUser(EasyDataUser user){
		_User=user;
	}
	public void setData(String data){
		_sData=data;
	}
	public void setPath(String path){
		_sPath=path;
	}
	public void setFileName(String filename){
		_sFileName=filename;
	}
	public void setHasGet(){
		_HasGet=true;
	}
	public void setUrl(String url){
		_sUrl=url;
	}
	/**
	 * The url and file name are not written. JSONObject.put drops a key whose value is null.
	 */
	public String getJsonString(){
		JSONObject js=new JSONObject();
		try {
			js.put("hasget", _HasGet);
			js.put("type", _sType);
			js.put("name", _sName);
			js.put("data", _sData);
			js.put("savepath", _sPath);
			js.put("userId", _nUserId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return js.toString();
	}
	public void sethasget(){
		_HasGet=true;
	}
	public boolean hasget(){
		return _HasGet;
	}
	public EasyDataUser getUser(){
		return _User;
	}
	public String getPath(){
		return _sPath;
	}
	public String getfilename(){
		return _sFileName;
	}
	public float getDownScale(){
		return _nDownScale;
	}
	/**
	 * Null unless both parts are set, e.g. "/sdcard/app" and "a.json" give "/sdcard/app/a.json".
	 */
	public String getPathAndFile(){
		if(_sPath!=null&&_sFileName!=null){
			return _sPath+"/"+_sFileName;
		}
		return null;
	}
	public String getData(){
		return _sData;
	}
	public int getuserId(){
		return _nUserId;
	}
	public String getName(){
		return _sName;
	}
	public String getType(){
		return _sType;
	}
	public String getUrl(){
		return _sUrl;
	}
	/**
	 * local needs path and file name, net needs url, netandsave needs all three. Any other type is
	 * never useful.
	 */
	public boolean isUseful(){
		boolean re=true;
		if(_sType==null||_sName==null){
			return false;
		}
		if(_sType.equals(GETTYPE_LOCAL)){
			if(_sPath==null||_sFileName==null){
				re=false;
			}
		}else if(_sType.equals(GETTYPE_NET)){
			if(_sUrl==null){
				re=false;
			}
		}else if(_sType.equals(GETTYPE_NETANDSAVE)){
			if(_sPath==null||_sFileName==null||_sUrl==null){
				re=false;
			}
		}else{
			re=false;
		}
		return re;
	}
	
	public String getInfo(){
		String info="EasyData:userId="+_nUserId+",name="+_sName;
		if(_sUrl!=null){
			info+=",url="+_sUrl;
		}
		if(_sPath!=null){
			info+=",file="+getPathAndFile();
		}
		return info;
	}
	/**
	 * Deletes the saved file only for netandsave data that was fully got. The result of delete is
	 * ignored.
	 */
	public void removebuffer(){
		if(_sType.equals(GETTYPE_NETANDSAVE)&&_HasGet){
			File file = new File(getPathAndFile());
			if(file.exists()){
				file.delete();
			}
		}
	}
}
