/*
 * Exercises the shared HTTP client from MyApplication and the signing in ParamsUtil. Every call
 * reports into the reply array through one handler, and each test waits on its slots. The cases
 * cover a refused request with no network, JSON cut out of a wrapped body, failures from a stopped
 * server, empty and broken bodies, a cookie carried between requests, the MD5 sign and a multipart
 * upload.
 */
package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.util.CodeUtil;
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.ParamsUtil;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The request layer the jobs rest on: no network, the JSON filter, bad replies, the cookie, the sign, the upload. */
public class NetworkTest extends AppTestBase {
	/**
	 * Slot 0 holds the last success body and slot 1 the last failure content. Each slot starts at
	 * null so that waitFor can tell when a reply has arrived.
	 */
	private final String[] reply = new String[2];

	private final HttpResponseHandlerS handler = new HttpResponseHandlerS() {
		@Override
		public void onSuccess(String content) {
			reply[0] = content;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			reply[1] = content;
		}
	};

	@Test
	public void noNetworkRefusesTheRequest() {
		setNetwork(false);
		LoginA login = start(LoginA.class);
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_psw, "123456");
		tap(login, R.id.login_btn);
		// With the network off, the login request is refused before anything is sent. A prompt to
		// connect shows first, then the failure toast, and no screen opens.
		assertTrue(ShadowToast.showedToast("亲！请先连接好网络哦。"));
		assertEquals("网络请求失败", toast());
		assertNull(nextStarted());
	}

	@Test
	public void replyIsCutToItsJsonAndAStoppedServerFails() throws Exception {
		replyToAll("<p>ok</p>{\"status\":\"1\"}<!-- end -->");
		String url = Constant.INTER + "json";
		MyApplication.getHttpClientProcessor().get(app, url, null, handler);
		waitFor(() -> reply[0] != null);
		// The body wraps the JSON in markup on both sides, but onSuccess receives only the JSON
		// object with that markup cut away.
		assertEquals("{\"status\":\"1\"}", reply[0]);
		fixed.stop(0);
		MyApplication.getHttpClientProcessor().get(app, url, null, handler);
		waitFor(() -> reply[1] != null);
	}

	@Test
	public void sessionCookieIsKeptAndEmptyOrBrokenRepliesFail() throws Exception {
		String[] bodies = { "{\"status\":\"1\"}", "", "{status:}" };
		List<String> cookies = new ArrayList<>();
		// Port 0 lets the system pick a free port. The handler counts requests by the Cookie
		// headers it has recorded and sends bodies[count - 1]: a good reply first, then an empty
		// one sent with length -1 (no body), then a malformed one.
		HttpServer session = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		session.createContext("/", ex -> {
			cookies.add(ex.getRequestHeaders().getFirst("Cookie"));
			if (cookies.size() == 1) {
				ex.getResponseHeaders().add("Set-Cookie", "sid=abc; path=/");
			}
			byte[] body = bodies[cookies.size() - 1].getBytes();
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		session.start();
		String url = "http://127.0.0.1:" + session.getAddress().getPort() + "/json?n=";
		MyApplication.getHttpClientProcessor().get(app, url + 1, null, handler);
		waitFor(() -> reply[0] != null);
		for (int n = 2; n <= 3; n++) {
			// Clearing slot 1 before each request makes the wait see the new failure rather than
			// the one from the previous request.
			reply[1] = null;
			MyApplication.getHttpClientProcessor().get(app, url + n, null, handler);
			waitFor(() -> reply[1] != null);
		}
		session.stop(0);
		// The third request carries the cookie that the first reply set, so the client keeps
		// cookies across requests.
		assertEquals("sid=abc", cookies.get(2));
	}

	@Test
	public void signIsTheMd5OfMethodOrderedFieldsAndSessionKey() throws Exception {
		MyApplication.getInstance().mUser.setSession_key(CodeUtil.Encode("key1"));
		String expected = "";
		// Worked example: from "b=2 3&sign=x&a=1&avatar=f&picture=p", sign, avatar and picture are
		// dropped. Then a=1 and b=2 3 are sorted by name and joined without separators after
		// "post", and the decoded session key "key1" is appended. That string is URL-encoded and
		// MD5-hashed, and each byte is masked with 0xff and printed as two lowercase hex digits.
		for (byte b : MessageDigest.getInstance("MD5").digest(URLEncoder.encode("posta=1b=2 3key1", "utf-8").getBytes("UTF-8"))) {
			expected += String.format("%02x", b & 0xff);
		}
		assertEquals(expected, ParamsUtil.getSign("POST", "b=2 3&sign=x&a=1&avatar=f&picture=p"));
	}

	@Test
	public void uploadReachesTheServerWithItsFile() throws Exception {
		File avatar = File.createTempFile("avatar", ".png");
		Files.write(avatar.toPath(), new byte[1234]);
		RequestParams params = new RequestParams();
		params.put("dir", "user");
		params.put("avatar", avatar);
		MyApplication.getHttpClientProcessor().put(app, Constant.INTER + "Member/AccountAvatar?", params, handler);
		waitFor(() -> reply[0] != null);
		// The server answers with the size it received, so "1234" confirms that the whole
		// 1234-byte file reached it.
		assertTrue(reply[0].contains("\"size\":\"1234\""));
	}
}
