/*
 * Runs the server payment request on its own thread and posts the outcome back through the given
 * Handler, so the reply is handled on that Handler's thread.
 */
package com.mq.pay.wx;

import android.os.Handler;
import android.os.Message;

import com.mq.http.HttpClient;
import com.mq.http.HttpResponse;

import java.util.Map;

/**
 * 向服务端发出支付请求
 * 
 */
class PayRequestThread extends Thread {

	private String url;

	private Map params;
	
	private Handler callbackHandler;
	
	final WxPayManager manager;

	public PayRequestThread(WxPayManager manager,Handler handler,String url, Map params) {
		this.manager=manager;
		this.url=url;
		this.params = params;
		this.callbackHandler=handler;
	}

	@Override
	public void run() {
		HttpResponse response=HttpClient.request(url,null,params);
		Message msg = callbackHandler.obtainMessage();
		// These defaults make a null response reach the handler as code -1 with an empty body,
		// which the handler treats as a network failure.
		int code=-1;
		String data="";
		if(response!=null){
			code=response.getCode();
			data=response.getBody();
		}
		msg.what = code;
		msg.obj = data;
		callbackHandler.sendMessage(msg);
	}
}
