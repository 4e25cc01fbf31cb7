package com.example.easydataapi;

/**
 * Gets a data made by a create request; the data is in the EasyDatas from the start, so its
 * progress can be asked at once.
 */
public class DataGetByRequestThread extends Thread {
	private EasyData _Data;
	public DataGetByRequestThread(EasyData data,EasyDatas datas){
		_Data=data;
		// Put here in the constructor, before start, so a progress request right after create
		// finds the data.
		datas.put(data);
	}
	@Override
	public void run() {
		EasyDataGet get=new EasyDataGet();
		get.doGet(_Data);
	}
}
