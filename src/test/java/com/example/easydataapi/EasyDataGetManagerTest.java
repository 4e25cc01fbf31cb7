/*
 * Exercises EasyDataGetManager end to end against a loopback HTTP server and a temp directory. It
 * covers direct gets from a URL, from a URL saved to a file and from a local file, callback gets
 * delivered through the Robolectric main looper, the JSON create/progress/cancel protocol, data
 * description, and PostThread. The server answers every path with "hello net", uses 404 only for
 * /missing, and records the body posted to /post.
 */
package com.example.easydataapi;

import static org.junit.Assert.*;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EasyDataGetManagerTest {
	private HttpServer server;
	private String url;
	private String posted;
	private File dir;
	private EasyDataGetManager manager = EasyDataGetManager.getInstance();

	@Before
	public void start() throws Exception {
		// Port 0 asks the system for a free port, which is read back to build url.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "hello net".getBytes(StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/post")) {
				posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			}
			// /missing still gets a body, so the failure a client sees comes from the status code,
			// not from an empty reply.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// A new directory per run, named by nanoTime, keeps files from earlier runs from being
		// found.
		dir = new File(System.getProperty("java.io.tmpdir"), "easydata" + System.nanoTime());
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, "local.txt"))) {
			writer.write("hello local");
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getsTextFromUrlAndCancelsAfterTimeoutOnNon200() {
		EasyData data = EasyData.createNetEasyData("text", 1, url + "/text");
		manager.getInThisThread(data);
		assertEquals("hello net", data.getStringData());

		EasyData missing = EasyData.createNetEasyData("missing", 1, url + "/missing");
		// With a timeout of 300 and a wait time of 100, the test expects getInThisThread to keep
		// retrying the 404 for at least 300 ms. After that it expects the data to be marked
		// cancelled and to have no content.
		missing.setTimeout(300);
		missing.setWaitTime(100);
		long start = System.currentTimeMillis();
		manager.getInThisThread(missing);
		assertTrue(System.currentTimeMillis() - start >= 300);
		assertTrue(missing.isNeedCancel());
		assertFalse(missing.hasget());
		assertNull(missing.getStringData());
	}

	@Test
	public void downloadsToFileReadsOpensAndRemovesIt() throws Exception {
		// dir/down does not exist yet, so the test expects the save step to create the folder.
		EasyData data = EasyData.createNetAndSaveEasyData("file", 1, url + "/text", dir + "/down", "net.txt");
		manager.getInThisThread(data);
		File file = new File(dir, "down/net.txt");
		assertTrue(file.exists());
		assertEquals("hello net", data.getStringData());
		// get() is expected to return a stream over the saved file, and 'h' is its first byte.
		assertEquals('h', data.get().read());
		// removebuffer is expected to delete the saved file.
		data.removebuffer();
		assertFalse(file.exists());
	}

	@Test
	public void readsLocalFileAndLeavesMissingOneNotGot() {
		EasyData data = EasyData.createLocalEasyData("local", 1, dir.getPath(), "local.txt");
		manager.getInThisThread(data);
		assertEquals("hello local", data.getStringData());

		EasyData missing = EasyData.createLocalEasyData("none", 1, dir.getPath(), "none.txt");
		manager.getInThisThread(missing);
		assertFalse(missing.hasget());
	}

	@Test
	public void callbackHandsGotDataToUserOnMainThread() throws Exception {
		// One-element arrays let the callback lambda write results, because it can capture only
		// effectively final locals.
		final EasyData[] got = new EasyData[1];
		final boolean[] onMain = new boolean[1];
		EasyData data = EasyData.createNetEasyData("text", 1, url + "/text");
		data.setUser(d -> {
			got[0] = d;
			onMain[0] = Looper.myLooper() == Looper.getMainLooper();
		});
		manager.getByCallback(data);
		// Under Robolectric, the main looper runs posted work only when it is idled, so each turn
		// sleeps and then drains it. The wait is at most 250 × 20 ms, about 5 s.
		for (int i = 0; i < 250 && got[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertSame(data, got[0]);
		assertTrue(onMain[0]);
		assertEquals("hello net", got[0].getStringData());
	}

	@Test
	public void callbackWithoutUserOrUsefulDataRunsNothing() throws Exception {
		// data has no user and useless has no url. The test expects getByCallback to start neither
		// and to log each refusal under the tag getByCallback, which gives two entries. useless's
		// user would fail() if it were ever called.
		EasyData data = EasyData.createLocalEasyData("local", 1, dir.getPath(), "local.txt");
		manager.getByCallback(data);
		EasyData useless = EasyData.createNetEasyData("net", 1, null);
		useless.setUser(d -> fail());
		manager.getByCallback(useless);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertFalse(data.hasget());
		assertEquals(2, ShadowLog.getLogsForTag("getByCallback").size());
	}

	private JSONObject request(String json) throws Exception {
		// requestByJson returns the answer as JSON text, and parsing it lets the tests read single
		// keys.
		return new JSONObject(manager.requestByJson(json));
	}

	@Test
	public void jsonRequestsCreateProgressAndCancel() throws Exception {
		// org.json's parser accepts unquoted keys and values, so these request strings are valid
		// input.
		assertEquals("success", request("{type:create,userId:7,dataName:net,easyDataType:net,url:'" + url + "/text'}").getString("type"));
		assertEquals("success", request("{type:create,userId:7,dataName:save,easyDataType:netandsave,url:'" + url + "/text',path:'" + dir + "',fileName:'save.txt'}").getString("type"));
		JSONObject net = null;
		JSONObject save = null;
		// Both progress requests are polled until each answers complete. A non-complete answer
		// resets its variable, so only a complete answer ends the loop.
		for (int i = 0; i < 250 && (net == null || save == null); i++) {
			Thread.sleep(20);
			JSONObject answer = request("{type:progress,userId:7,dataName:net,easyDataType:net}");
			net = answer.getString("type").equals("complete") ? answer : null;
			answer = request("{type:progress,userId:7,dataName:save,easyDataType:netandsave}");
			save = answer.getString("type").equals("complete") ? answer : null;
		}
		assertEquals("hello net", net.getString("dataContent"));
		assertEquals(7, net.getInt("userId"));
		// pathAndFile is expected to be the path and the file name joined by a slash.
		assertEquals(dir + "/save.txt", save.getString("pathAndFile"));

		// none.txt does not exist, so this local get never finishes. After 100 ms, progress is
		// expected to answer wait with 0.
		request("{type:create,userId:7,dataName:absent,easyDataType:local,path:'" + dir + "',fileName:'none.txt'}");
		Thread.sleep(100);
		JSONObject wait = request("{type:progress,userId:7,dataName:absent,easyDataType:local}");
		assertEquals("wait", wait.getString("type"));
		assertEquals(0, wait.getDouble("progress"), 0);
		manager.requestByJson("{type:cancel,userId:7,dataName:absent}");
		// After cancel, the data counts as cancelled and progress is expected to answer notask.
		assertEquals("notask", request("{type:progress,userId:7,dataName:absent,easyDataType:local}").getString("type"));
	}

	@Test
	public void jsonRequestErrors() throws Exception {
		// A net create with no url is expected to answer fail.
		assertEquals("fail", request("{type:create,userId:7,dataName:nourl,easyDataType:net}").getString("type"));
		assertEquals("notask", request("{type:progress,userId:8,dataName:unknown,easyDataType:net}").getString("type"));
		// userId falls back to 0 and easyDataType to null, so isUseful rejects the request.
		// getByRequest is expected to give null, and the JSON path answers fail.
		assertNull(manager.getByRequest(DataRequest.createByJsonString("{type:progress,dataName:net}")));
		assertEquals("fail", request("{type:progress,dataName:net}").getString("type"));
		// Cancelling unknown data is expected to answer an empty object.
		assertEquals(0, request("{type:cancel,userId:8,dataName:unknown}").length());
	}

	@Test
	public void describesData() throws Exception {
		EasyData data = EasyData.createLocalEasyData("local", 3, "/sd", "a.txt");
		JSONObject js = new JSONObject(data.getJsonString());
		assertEquals("local", js.getString("type"));
		assertEquals("/sd", js.getString("savepath"));
		assertFalse(js.getBoolean("hasget"));
		// getInfo is expected to join savepath and file name with a slash.
		assertEquals("EasyData:userId=3,name=local,file=/sd/a.txt", data.getInfo());
	}

	@Test
	public void postThreadSendsPostInBackground() throws Exception {
		HttpPost post = new HttpPost(url + "/post");
		post.setEntity(new StringEntity("a=1"));
		PostThread thread = new PostThread(post);
		thread.start();
		// The join is bounded at 5 s, after which posted should hold the body read on the server
		// thread.
		thread.join(5000);
		assertEquals("a=1", posted);
	}
}
