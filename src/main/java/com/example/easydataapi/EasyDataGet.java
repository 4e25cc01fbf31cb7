/*
 * Fetches the content an EasyData describes, chosen by its type: an HTTP body decoded as UTF-8
 * into the data, an HTTP body written to the data's file, or a local file decoded into the data.
 * doGet picks the path. Each path updates the data's progress percentage as bytes arrive and
 * checks its cancel flag on every read. Only a read that reaches the end marks the data as got. A
 * non-200 response sleeps the data's wait time and retries recursively until the summed waits
 * reach its timeout, and then FindFileTimeoutException rises to doGet, which cancels the data.
 */
package com.example.easydataapi;

import android.util.Log;

import com.example.easyenvironment.MEDLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class EasyDataGet {
	/**
	 * Sum of retry sleeps in ms; it is never reset, so a reused instance starts with earlier waits
	 * already counted.
	 */
	private int _nHaveWaitTime=0;
	
	private void getStringFromNet(EasyData data) throws FindFileTimeoutException{
		String re="";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
			HttpGet getmethod = new HttpGet(data.getUrl());
			HttpResponse resp = httpClient.execute(getmethod);
			// Only status 200 is read; any other status goes to the retry branch.
			if (200 == resp.getStatusLine().getStatusCode()) {
				InputStream is = resp.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				int max = (int) resp.getEntity().getContentLength();// 文件总长度
				int current = 0;
				float down = 0;// 记录已下载的文件长度
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				while ((current = bis.read()) != -1) {
					// Checked before each byte is stored, so a canceled fetch returns without
					// setData or sethasget.
					if(data.isNeedCancel()){
						bis.close();
						is.close();
						MEDLog.i(this, "run method will return,data info:"+data.getInfo());
						return ;
					}
					baf.append((byte) current);
					down++;
					// down is a float, so this is not integer division: with max 2000, after 500
					// bytes progress is 500 / 2000 * 100 = 25.
					float total = down / max * 100;
					data.setDownScale(total);
				}
				re = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
				data.setData(re);
				bis.close();
				is.close();
				data.sethasget();
				return ;
			}else{
				// With timeout 10000 and wait 500, twenty retries bring the sum to 10000, so the
				// next non-200 response throws.
				if (_nHaveWaitTime >= data.getTimeout() ) {
					MEDLog.e(this, data.getInfo());
					throw new FindFileTimeoutException();
				}else{
					try {
						Thread.sleep(data.getWaitTime());
						_nHaveWaitTime+=data.getWaitTime();
						// The retry uses a new client; this level's finally still shuts down its
						// own client, and a timeout thrown by a nested call passes up through
						// every level.
						getStringFromNet(data);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the method returns with the data neither
						// got nor canceled.
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Canceling marks the failed fetch as ended, so callers that check isNeedCancel stop
			// waiting for it.
			data.cancel();
			MEDLog.e(this, "catch MalformedURLException, data is canceled,data info:"+data.getInfo());
		} catch (IOException e) {
			e.printStackTrace();
			data.cancel();
			MEDLog.e(this, "catch IOException, data is canceled,data info:"+data.getInfo());
		} finally {
			// Runs on every exit, including the cancel return and a thrown timeout.
			httpClient.getConnectionManager().shutdown();
		}
		return ;
	}
	private void getStringFromLocal(EasyData data) throws FileNotFoundException{
		String re="";
		// Needs both path and file name; isUseful checks this for local data before
		// getInThisThread fetches it.
		File file = new File(data.getPathAndFile());
		if (!file.exists()) {
			Log.e("getFromLocal", "file not find! path:"+data.getPathAndFile());
			throw new FileNotFoundException();
		}
		try {
			InputStream is = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// For a freshly opened file stream this is taken as the file's total length.
			int max = bis.available();// 文件总长度
			int current = 0;
			float down = 0;// 记录已下载的文件长度
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			while ((current = bis.read()) != -1) {
				if(data.isNeedCancel()){
					bis.close();
					is.close();
					MEDLog.i(this, "run method will return,data info:"+data.getInfo());
					return ;
				}
				baf.append((byte) current);
				down++;
				float total = down / max * 100;
				data.setDownScale(total);
			}
			re = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
			data.setData(re);
			bis.close();
			is.close();
			data.sethasget();
			return ;
		} catch (FileNotFoundException e) {
			// I/O failures are only printed; the data is neither canceled nor marked got.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ;
	}

	private void getAndSave(EasyData data) throws FindFileTimeoutException{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		OutputStream os = null;
		try {
			// The directory and an empty file are created before the request, so the file exists
			// even if the download fails.
			File path = new File(data.getPath());
			if (!path.exists()) {
				path.mkdirs();
			}
			File file = new File(data.getPathAndFile());
			if (!file.exists()) {
				file.createNewFile();
			}
			HttpGet getmethod = new HttpGet(data.getUrl());
			HttpResponse resp = httpClient.execute(getmethod);
			int len = -1;
			if (200 == resp.getStatusLine().getStatusCode()) {
				InputStream is = resp.getEntity().getContent();
				int max = (int) resp.getEntity().getContentLength();// 文件总长度
				float down = 0;// 记录已下载的文件长度
				byte[] bs = new byte[1024];
				// Opening the stream truncates any earlier content of the file.
				os = new FileOutputStream(data.getPathAndFile());
				// 开始读取
				while ((len = is.read(bs)) != -1) {
					if(data.isNeedCancel()){
						// A cancel leaves the bytes written so far in the file.
						os.close();
						is.close();
						MEDLog.i(this, "run method will return,data info:"+data.getInfo());
						return ;
					}
					os.write(bs, 0, len);
					down += len;
					// With max 4096 and 1024-byte reads, progress goes 25, 50, 75, 100.
					float total = down / max * 100;
					data.setDownScale(total);
				}
				os.close();
				is.close();
				data.sethasget();
				return ;
			} else {
				if (_nHaveWaitTime >= data.getTimeout() ) {
					throw new FindFileTimeoutException();
				}else{
					try {
						Thread.sleep(data.getWaitTime());
						_nHaveWaitTime+=data.getWaitTime();
						getAndSave(data);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			// Here errors are only printed; unlike getStringFromNet, the data is not canceled.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
			// Closes the stream on exits where it was opened but the loop threw.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ;
	}
	/**
	 * The three type checks are independent; an unknown type does nothing, and a missing local
	 * file is only logged, not canceled.
	 */
	public void doGet(EasyData data){
		if(data.getType().equals(EasyData.GETTYPE_NET)){
			try {
				getStringFromNet(data);
			} catch (FindFileTimeoutException e) {
				e.printStackTrace();
				data.cancel();
				MEDLog.e(this, "catch findfiletimeoutexception, data is canceled,data info:"+data.getInfo());
			}
		}
		if(data.getType().equals(EasyData.GETTYPE_NETANDSAVE)){
			try {
				getAndSave(data);
			} catch (FindFileTimeoutException e) {
				e.printStackTrace();
				data.cancel();
				MEDLog.e(this, "catch findfiletimeoutexception, data is canceled,data info:"+data.getInfo());
			}
		}
		if(data.getType().equals(EasyData.GETTYPE_LOCAL)){
			try {
				getStringFromLocal(data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
