// WeChat SDK stand-in (no registry serves it): keeps what is sent, reports what an intent carries.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static BaseReq lastReq;

	public static boolean installed = true;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("wx_type")) {
					return false;
				}
				final int type = intent.getIntExtra("wx_type", 0);
				BaseResp resp = new BaseResp() {
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra("wx_errCode", 0);
				resp.errStr = intent.getStringExtra("wx_errStr");
				handler.onResp(resp);
				return true;
			}

			// Unlike the WeChat SDK, this launches nothing: it keeps req in lastReq while
			// installed is true and returns installed.
			public boolean sendReq(BaseReq req) {
				lastReq = installed ? req : null;
				return installed;
			}
		};
	}
}
