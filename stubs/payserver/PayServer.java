/*
 * Stand-in for the app's pay server (a billing service): POST /sdk/pay/wxapp.do answers a fresh
 * prepaid order for the posted wxappid.
 */
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PayServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sdk/pay/wxapp.do", ex -> {
			String appid = "";
			for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				if (pair.startsWith("wxappid=")) {
					appid = URLDecoder.decode(pair.substring(8), UTF_8);
				}
			}
			String order = String.format("\"appid\":\"%s\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx%s\",\"noncestr\":\"%s\","
					+ "\"timestamp\":\"%d\",\"package\":\"Sign=WXPay\"", appid, id(), id(), System.currentTimeMillis() / 1000);
			String sign = UUID.nameUUIDFromBytes(order.getBytes(UTF_8)).toString();
			byte[] body = String.format("{\"code\":200,\"msg\":\"OK\",%s,\"sign\":\"%s\",\"orderId\":\"%s\"}", order, sign, id()).getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
