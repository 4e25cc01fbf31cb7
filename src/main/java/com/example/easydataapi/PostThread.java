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
		try {
			HttpClient client = new DefaultHttpClient();  
			client.execute(_Post);
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
}
