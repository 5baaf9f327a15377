/*
 * Posts params to a URL as a UTF-8 form body and returns the status and body text as an
 * HttpResponse, or null on any IOException.
 */
package com.mq.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单 POST 请求服务端
 */
public class HttpClient {

	/**
	 * 无响应时返回 null
	 */
	public static HttpResponse request(String url,Map headers,Map params){
		try {
			StringBuilder form=new StringBuilder();
			// Pairs are URL-encoded in the map's iteration order, and a null value becomes the
			// text null: {a=1, b=x y} gives a=1&b=x+y.
			for(Object key:params.keySet()){
				form.append(form.length()==0?"":"&").append(URLEncoder.encode(key.toString(),"UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(params.get(key)),"UTF-8"));
			}
			HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
			conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
			int code=conn.getResponseCode();
			// At 400 and above the error stream is read; it can be null, and the loop then yields
			// an empty body.
			InputStream in=code<400?conn.getInputStream():conn.getErrorStream();
			ByteArrayOutputStream body=new ByteArrayOutputStream();
			byte[] buf=new byte[4096];
			for(int n;in!=null&&(n=in.read(buf))>0;){
				body.write(buf,0,n);
			}
			return new HttpResponse(code,body.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}
}
