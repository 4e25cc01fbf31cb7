package com.example.easydataapi;

/**
 * Gets the data in the background and hands it to its user on the main thread.
 */
public class DataGetByCallbackThread implements EasyDataTask {
	private EasyData _Data;
	public DataGetByCallbackThread(EasyData data){
		_Data=data;
	}
	public void start(){
		new MyAsyncTask(this).execute();
	}
	@Override
	public EasyData doInbackground() {
		EasyDataGet get=new EasyDataGet();
		get.doGet(_Data);
		return _Data;
	}
	@Override
	public void onPostExecute(EasyData data) {
		// getUser() is called with no null check, so the user must be set before start.
		data.getUser().useData(data);
	}
}
