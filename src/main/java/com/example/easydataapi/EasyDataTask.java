package com.example.easydataapi;

/**
 * The work that MyAsyncTask runs: doInbackground off the main thread, onPostExecute on it.
 */
public interface EasyDataTask {
	public EasyData doInbackground();
	public void onPostExecute(EasyData data);
}
