/*
 * Holds an HTTP status code and the response body text, both fixed at construction.
 */
package com.mq.http;

/**
 * 服务端的响应
 */
public class HttpResponse {

	private int code;

	private String body;

	public HttpResponse(int code,String body){
		this.code=code;
		this.body=body;
	}

	public int getCode(){
		return code;
	}

	public String getBody(){
		return body;
	}
}
