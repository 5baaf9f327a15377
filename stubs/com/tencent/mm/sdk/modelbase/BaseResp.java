// WeChat SDK stand-in.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public String errStr;

	/** 5 for a pay response */
	public abstract int getType();
}
