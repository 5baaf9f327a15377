/*
 * Coordinates one payment at a time through a shared instance. startPay stores the activity and
 * callback, registers the SDK API, then starts a PayRequestThread whose result WxPayHandler turns
 * into a pay request. onPrepayResult later reports the saved order id on code 0. Each startPay
 * overwrites these fields, so a new payment replaces the previous callback and activity.
 */
package com.mq.pay.wx;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mq.pay.PayCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付处理类
 * 
 */
public class WxPayManager implements IWXAPIEventHandler{
	
	private static WxPayManager instance=new WxPayManager();
	
	IWXAPI api;

	private String orderId;

	PayCallback callback;

	Activity activity;
	
	final Handler handler=new WxPayHandler(this);
	
	private WxPayManager(){}
	
	/**
	 * 获取单例
	 */
	public static WxPayManager getInstance(){
		return instance;
	}
	
	/**
	 * 唤起微信支付界面
	 * @param activity
	 * @param payParams
	 * @param callback
	 */
	public void startPay(Activity activity,Bundle payParams,PayCallback callback){
		this.callback=callback;
		this.activity=activity;
		String wxappid=payParams.getString("wxappid");
		if(TextUtils.isEmpty(wxappid)){
			Toast.makeText(activity, "请输入正确的wxappid", Toast.LENGTH_SHORT).show();
			// No callback is made on this path, so the caller hears neither success nor failure.
			return;
		}
		api=WXAPIFactory.createWXAPI(activity, null);
		api.registerApp(wxappid);
		api.handleIntent(activity.getIntent(), this);
		//向服务端发送支付请求
		String url=System.getProperty("mq.pay.url","https://pay.example/sdk/pay/wxapp.do");
		Map params=new HashMap();
		if(payParams!=null){
			// Every Bundle entry, wxappid included, is forwarded to the server as a request
			// parameter.
			for(String key:payParams.keySet()){
				params.put(key, payParams.getString(key));
			}
		}
		new PayRequestThread(this, handler, url, params).start();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("MqhyWxPay", "onPayFinish, errCode = " + (resp==null));
		Toast.makeText(activity, resp.errStr, Toast.LENGTH_SHORT).show();
		// 5: 微信支付的响应类型
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示ʾ");
			builder.setMessage("微信支付结果:"+String.valueOf(resp.errCode));
			builder.show();
		}
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void onPrepayResult(int code) {
		// Only code 0 counts as success; any other value, including negatives, reports failure.
		if(code==0){
			callback.onSuccess(orderId);
		}else{
			callback.onFailure();
		}
	}
}
