package com.example.easydataapi;

/**
 * The user of an EasyData got by callback; receives the got data on the main thread.
 */
public interface EasyDataUser {
	public void useData(EasyData data);
}
