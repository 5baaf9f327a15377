/*
 * Turns the posted HTTP result into a payment launch. A 200 status whose JSON body also carries
 * code 200 fills a PayReq and sends it through the manager's API, storing the order id for later
 * success reporting. Every other path calls the manager's failure callback and shows a toast.
 */
package com.mq.pay.wx;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

class WxPayHandler extends Handler{
	final WxPayManager manager;

	WxPayHandler(WxPayManager manager){
		this.manager=manager;
	}
	@Override
	public void handleMessage(Message msg) {
		int code=msg.what;
		String data=(String) msg.obj;
		switch (code) {
		case 200:
			JSONObject json;
			try {
				json=new JSONObject(data);
				// getInt and getString throw JSONException for missing keys, so any absent field
				// lands in the catch below and counts as failure.
				int rcode=json.getInt("code");
				String rMsg=json.getString("msg");
				if(rcode==200){
					PayReq req=new PayReq();
					req.appId=json.getString("appid");
					req.partnerId=json.getString("partnerid");
					req.prepayId=json.getString("prepayid");
					req.nonceStr=json.getString("noncestr");
					req.timeStamp=json.getString("timestamp");
					req.packageValue=json.getString("package");
					req.sign=json.getString("sign");
					req.extData="app data";
					String orderId=json.getString("orderId");
					Toast.makeText(manager.activity, "正常调起支付", Toast.LENGTH_SHORT).show();
					if(manager.api.sendReq(req)){
						// The order id is kept only when the request was handed off, so that
						// onPrepayResult can report it later.
						manager.setOrderId(orderId);
					}else{
						manager.callback.onFailure();
					}
				}else{
					manager.callback.onFailure();
					Toast.makeText(manager.activity, rMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Log.e("MqhyWxPay", "数据解析错误"+e.getMessage());
				manager.callback.onFailure();
				Toast.makeText(manager.activity, "数据解析错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case -1:
			Toast.makeText(manager.activity, "网络异常", Toast.LENGTH_SHORT).show();
			manager.callback.onFailure();
			break;
		default:
			manager.callback.onFailure();
			Toast.makeText(manager.activity, "服务器请求错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
