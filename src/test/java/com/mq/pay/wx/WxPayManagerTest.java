/*
 * Robolectric tests run WxPayManager.startPay against a local PayServer and check the toasts, the
 * dialog, the PayReq that reaches WXAPIFactory and the callbacks that follow. The server starts
 * once, while the static url is still null, with an extra /fixed path that returns answer. Before
 * each test the static WXAPIFactory fields are reset, and pay sets mq.pay.url and then polls until
 * a callback or a sent request appears.
 */
package com.mq.pay.wx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mq.pay.PayCallback;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class WxPayManagerTest {

	static String url, answer;

	final List<String> results = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		if (url == null) {
			// Port 0 takes any free port, which is read back to build url.
			HttpServer server = PayServer.start(0);
			server.createContext("/fixed", ex -> {
				byte[] bytes = answer.getBytes("UTF-8");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			});
			url = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		// These fields are static, so without this reset they would carry over from the previous
		// test.
		WXAPIFactory.lastReq = null;
		WXAPIFactory.installed = true;
	}

	void pay(String to, Intent intent, String wxappid) throws Exception {
		System.setProperty("mq.pay.url", to);
		Bundle params = new Bundle();
		params.putString("wxappid", wxappid);
		params.putString("amount", "1");
		Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		WxPayManager.getInstance().startPay(activity, params, new PayCallback() {
			public void onSuccess(String orderId) {
				results.add(orderId);
			}

			public void onFailure() {
				results.add("failure");
			}
		});
		// Waits up to 100 rounds of 50 ms, about 5 s. Each round drains the main looper so posted
		// callbacks and toasts run, and the loop stops early once a result or a sent request shows
		// up.
		for (int i = 0; i < 100 && results.isEmpty() && WXAPIFactory.lastReq == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void paysThroughServerAndReportsResult() throws Exception {
		pay(url + "/sdk/pay/wxapp.do", new Intent(), "wx1");
		assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
		PayReq req = (PayReq) WXAPIFactory.lastReq;
		assertEquals("wx1", req.appId);
		assertEquals("app data", req.extData);
		WxPayManager.getInstance().onPrepayResult(0);
		WxPayManager.getInstance().onPrepayResult(-2);
		// 32 is the length of the dashless random UUID that PayServer's id() puts in orderId.
		assertEquals(32, results.get(0).length());
		assertEquals("failure", results.get(1));
		Thread.sleep(100);
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PayRequestThread));
	}

	@Test
	public void showsWeChatResultFromIntent() throws Exception {
		// WXAPIFactory's handleIntent reads these wx_ extras and passes a response of type 5 with
		// errCode -2 to the handler.
		pay(url + "/sdk/pay/wxapp.do", new Intent().putExtra("wx_type", 5).putExtra("wx_errCode", -2).putExtra("wx_errStr", "已取消"), "wx1");
		assertTrue(ShadowToast.showedToast("已取消"));
		assertEquals("微信支付结果:-2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void emptyWxappidSendsNothing() throws Exception {
		pay(url + "/sdk/pay/wxapp.do", new Intent(), "");
		assertEquals("请输入正确的wxappid", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
		assertNull(WXAPIFactory.lastReq);
	}

	@Test
	public void failsOnEveryBadAnswer() throws Exception {
		// Each case is {url, expected toast, optional /fixed body}: a port with nothing listening,
		// a path that answers 404, an error body, a body missing order fields, and a normal order.
		String[][] cases = {{"http://127.0.0.1:1/", "网络异常"}, {url + "/none", "服务器请求错误"}, {url + "/fixed", "余额不足", "{\"code\":500,\"msg\":\"余额不足\"}"},
				{url + "/fixed", "数据解析错误", "{\"code\":200,\"msg\":\"OK\",\"appid\":\"wx1\"}"},
				{url + "/sdk/pay/wxapp.do", "正常调起支付"}};
		// Because sendReq now reports failure, even the normal order must end in one failure and
		// leave no stored request.
		WXAPIFactory.installed = false;
		for (String[] c : cases) {
			results.clear();
			// For two-element cases this sets answer to the toast text, which those cases never
			// fetch.
			answer = c[c.length - 1];
			pay(c[0], new Intent(), "wx1");
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals("[failure]", results.toString());
			assertNull(WXAPIFactory.lastReq);
		}
	}
}
