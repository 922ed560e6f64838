/*
 * Fetches article titles for six categories from a JSON web service and returns each category's
 * titles as a String array. Loading the class makes six requests, one per URL, only to count
 * entries and size six static arrays. Each get_*_datas call then requests its URL again and copies
 * every entry's title field into its own array by index. All requests go through get_http, which
 * leaves the response in the shared static httpResp, so calls must not overlap. Each method reads
 * httpResp right after its own get_http. Exceptions are swallowed throughout.
 */
package com.lannoria.hospital.data;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class Consult_Util_data {
	/**
	 * Shared by every call: get_http overwrites the three connection fields, and con_title_str
	 * keeps the last title read.
	 */
	public static String con_title_str;
	public static HttpResponse httpResp;
	public static HttpClient httpClient;
	public static HttpGet get;

	// 存放所有URL的地方
	public static final String CON_YINSHI = "http://www.health-portal.example/mobile/newsinfomation?pid=15";
	public static final String CON_BAOJIAN = "http://www.health-portal.example/mobile/newsinfomation?pid=9";
	public static final String CON_JIBING = "http://www.health-portal.example/mobile/newsinfomation?pid=10";
	public static final String CON_YONGYAO = "http://www.health-portal.example/mobile/newsinfomation?pid=11";
	public static final String CON_YUER = "http://www.health-portal.example/mobile/newsinfomation?pid=13";
	public static final String CON_BOWEN = "http://www.health-portal.example/mobile/newsinfomation?pid=14";

	/**
	 * Each length is the entry count from one request made while the class loads. It is zero when
	 * that request fails or is not answered with status 200, which leaves that category empty.
	 */
	public static String[] child_byte_str_yinshi = new String[getindex_data(CON_YINSHI)];
	public static String[] child_byte_str_baojian = new String[getindex_data(CON_BAOJIAN)];
	public static String[] child_byte_str_jibing = new String[getindex_data(CON_JIBING)];
	public static String[] child_byte_str_yongyao = new String[getindex_data(CON_YONGYAO)];
	public static String[] child_byte_str_yuer = new String[getindex_data(CON_YUER)];
	public static String[] child_byte_str_bowen = new String[getindex_data(CON_BOWEN)];

	// 获取各个二级菜单的名字
	public static String[] get_yinshi_datas(String urls) {
		// Requests the URL a second time and fills the array by position. If the answer now has
		// more entries than were counted, the write past the end throws and the catch ends the
		// loop, keeping the titles already copied. Fewer entries leave trailing nulls.
		try {
			get_http(urls);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);

				for (int i = 0; i < array.length(); i++) {
					con_title_str = array.getJSONObject(i).getString("title");
					child_byte_str_yinshi[i] = con_title_str;
				}

			}
		} catch (Exception e) {

		}
		return child_byte_str_yinshi;

	}

	/**
	 * The array filled is fixed by the method, whatever URL is passed, so another category's URL
	 * would put its titles here.
	 */
	public static String[] get_baojian_datas(String urls) {

		try {
			get_http(urls);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);

				for (int i = 0; i < array.length(); i++) {
					con_title_str = array.getJSONObject(i).getString("title");
					child_byte_str_baojian[i] = con_title_str;
				}
			}

		} catch (Exception e) {

		}
		return child_byte_str_baojian;

	}

	public static String[] get_jibing_datas(String urls) {

		try {
			get_http(urls);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);

				for (int i = 0; i < array.length(); i++) {
					con_title_str = array.getJSONObject(i).getString("title");
					child_byte_str_jibing[i] = con_title_str;
				}
			}

		} catch (Exception e) {

		}
		return child_byte_str_jibing;

	}

	public static String[] get_yongyao_datas(String urls) {

		try {
			get_http(urls);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);

				for (int i = 0; i < array.length(); i++) {
					con_title_str = array.getJSONObject(i).getString("title");
					child_byte_str_yongyao[i] = con_title_str;
				}
			}

		} catch (Exception e) {

		}
		return child_byte_str_yongyao;

	}

	public static String[] get_yuer_datas(String urls) {

		try {
			get_http(urls);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);

				for (int i = 0; i < array.length(); i++) {
					con_title_str = array.getJSONObject(i).getString("title");
					child_byte_str_yuer[i] = con_title_str;
				}
			}

		} catch (Exception e) {

		}
		return child_byte_str_yuer;

	}

	public static String[] get_bowen_datas(String urls) {

		try {
			get_http(urls);
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);

				for (int i = 0; i < array.length(); i++) {
					con_title_str = array.getJSONObject(i).getString("title");
					child_byte_str_bowen[i] = con_title_str;
				}
			}
		} catch (Exception e) {

		}
		return child_byte_str_bowen;

	}

	// 链接url
	public static void get_http(String urls) {
		// A new client is made per call. If execute throws, the exception is dropped and httpResp
		// keeps what the last successful call stored, or null if there was none.
		try {
			// 创建客户端对象
			httpClient = new DefaultHttpClient();
			// 获取url对象
			get = new HttpGet(urls);
			// 获取请求对象
			httpResp = httpClient.execute(get);
		} catch (Exception e) {
		}

	}

	// 获取list数组的长度

	public static int getindex_data(String urls) {
		// Returns the length of the JSON array at urls. It returns 0 when the status is not 200 or
		// when reading or parsing fails, and the body is read here and discarded.
		int index_StringByte = 0;
		get_http(urls);

		try {
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String ms = EntityUtils.toString(httpResp.getEntity());
				JSONArray array = new JSONArray(ms);
				index_StringByte = array.length();
			}
		} catch (Exception e) {
		}

		return index_StringByte;
	}

}
