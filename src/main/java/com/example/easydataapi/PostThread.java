/*
 * Sends one HTTP POST on its own thread and ignores the response; I/O failures are only printed,
 * and the client's connections are shut down afterwards.
 */
package com.example.easydataapi;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostThread extends Thread {
	private HttpPost _Post;
	public PostThread(HttpPost post){
		_Post=post;
	}
	@Override
	public void run() {
		super.run();
		HttpClient client = new DefaultHttpClient();  
		try {
			client.execute(_Post);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		
	}
}
