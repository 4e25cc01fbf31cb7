/*
 * Runs an EasyDataTask through AsyncTask: the background step returns the task's data, and the
 * result is handed to the task only when that data is neither canceled nor unfetched.
 */
package com.example.easydataapi;

import android.os.AsyncTask;

import com.example.easyenvironment.MEDLog;

class MyAsyncTask extends AsyncTask<Integer, Integer, EasyData> {
	private EasyDataTask _Task;
	public MyAsyncTask(EasyDataTask task){
		_Task=task;
	}
	
	@Override
	protected EasyData doInBackground(Integer... params) {
		return _Task.doInbackground();
	}
	@Override
    protected void onPostExecute(EasyData data) {
		if(data.isNeedCancel()){
			MEDLog.i(this, "data has canceled,onPostExecute will return,data info:"+data.getInfo());
			return;
		}
		if(!data.hasget()){
			MEDLog.e(this, "data has not get!,info:"+data.getInfo());
			return ;
		}
		_Task.onPostExecute(data);
	}
}
