/*
 * Single shared entry point that checks an EasyData with isUseful and then fetches it on the
 * caller's thread, on a callback thread, or through requests. Request mode starts a thread per
 * "create" and answers at once. Later "progress" requests read its state from a shared EasyDatas
 * registry keyed by user id and data name. Any other request type cancels the matching data.
 * requestByJson wraps the same flow in JSON.
 */
package com.example.easydataapi;

import android.util.Log;

import com.example.easyenvironment.MEDLog;

public class EasyDataGetManager {
	
    /**
     * Default total retry time in ms for each EasyData.
     */
    public static final int TIMEOUT=10 * 1000;
    
    private static final EasyDataGetManager _EasyDataManager=new EasyDataGetManager();
	
    /**
     * Progress, result and cancel requests look up running data here by user id and data name.
     */
    private EasyDatas _Datas=new EasyDatas();
    
	private EasyDataGetManager(){
	}
	public static EasyDataGetManager getInstance(){
		return _EasyDataManager;
	}
	/**
	 * get data in this thread
	 * @param data
	 */
	public void getInThisThread(EasyData data){
		if(data.isUseful()){
			EasyDataGet get=new EasyDataGet();
			get.doGet(data);
		}else{
			Log.e("getInThisThread", "the data is not useful,info:"+data.getInfo());
		}
	}
	/**
	 * get data in a new thread; the data must have a user
	 * @param data
	 */
	public void getByCallback(EasyData data){
		if(data.getUser()==null){
			Log.e("getByCallback", "pass data without user,please provide the uer!!");
			// Returns without starting any thread.
			return ;
		}
		if(data.isUseful()){
			MEDLog.i(this, "get by call back start,info"+data.getInfo());
			DataGetByCallbackThread thread=new DataGetByCallbackThread(data);
			thread.start();
		}else{
			Log.e("getByCallback", "the data is not useful,info:"+data.getInfo());
		}
	}
	public AnswerToUser getByRequest(DataRequest request){
		AnswerToUser answer=null;
		if(request.isUseful()){
			answer=new AnswerToUser();
			String type=request.getType();
			if(type.equals("create")){
				EasyData data=request.toEasyData();
				if(data.isUseful()){
					DataGetByRequestThread thread=new DataGetByRequestThread(data, _Datas);
					thread.start();
					// Success means only that the fetch thread started; the client then polls with
					// "progress" requests.
					answer.setType("success");
					answer.setUserId(request.getUserId());
					answer.setDataName(request.getDataName());
				}else{
					answer.setType("fail");
					answer.setUserId(request.getUserId());
					answer.setDataName(request.getDataName());
					Log.e("getByRequest", "the create request is not useful,info:"+data.getInfo());
				}
			}else if(type.equals("progress")){
				// -1 means no task and 100 means finished, both compared exactly; any other value
				// is reported as waiting.
				float progress=_Datas.tryGet(request.getUserId(), request.getDataName());
				if(progress==-1){
					answer.setType("notask");
					answer.setUserId(request.getUserId());
					answer.setDataName(request.getDataName());
				}else if(progress==100){
					answer.setType("complete");
					answer.setUserId(request.getUserId());
					answer.setDataName(request.getDataName());
					EasyData data=_Datas.get(request.getUserId(), request.getDataName());
					// The branch follows the request's type: string data is returned inline, while
					// saved data returns only its file location.
					if(!request.getEasyDataType().equals(EasyData.GETTYPE_NETANDSAVE)){
						answer.setDataContent(data.getData());
					}else{
						answer.setPathAndFile(data.getPathAndFile());
					}
				}else{
					answer.setType("wait");
					answer.setProgress(progress);
					answer.setUserId(request.getUserId());
					answer.setDataName(request.getDataName());
				}
			}else{
				// Every other request type is treated as cancel, and the answer goes back with no
				// fields set.
				EasyData data=_Datas.get(request.getUserId(), request.getDataName());
				if(data!=null)
					data.cancel();
			}
		}else{
			Log.e("getByRequest", "request is not useful");
		}
		return answer;
	}
	public String requestByJson(String json){
		DataRequest request=DataRequest.createByJsonString(json);
		AnswerToUser answer=getByRequest(request);
		// A request that is not useful gives a null answer, replaced here by "fail" so the caller
		// always gets JSON.
		if(answer==null){
			answer=new AnswerToUser();
			answer.setType("fail");
		}
		return answer.toJsonString();
	}
}
