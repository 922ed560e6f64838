/*
 * Performs a blocking GET through one shared OkHttpClient and returns the whole response body as a
 * string. Because execute blocks, callers must not run this on the main thread. Network failures
 * surface as IOException.
 */
package com.lannoria.hospital.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * GET 请求，返回响应内容
 */
public class OkHttpUtils {

	private static OkHttpClient client = new OkHttpClient();

	public static String doGet(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}
}
