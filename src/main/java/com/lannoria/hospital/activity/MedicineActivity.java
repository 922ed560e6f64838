/*
 * Shows a searchable, grouped list of drugs. onCreate shows a progress dialog and starts a worker
 * thread that fetches the list over HTTP, parses it into mList and posts message 1 to mHandler.
 * The handler runs on the main thread: it builds the adapter, applies whatever is already typed in
 * the search box and wires item clicks to MedicineActivity_show. mList is the state shared by the
 * thread and the handler, and filtering does nothing until the adapter exists.
 */
package com.lannoria.hospital.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.adapter.Medicine_SortAdapter;
import com.lannoria.hospital.entity.Medicine_SortModel;
import com.lannoria.hospital.util.Medicine_CharacterParser;
import com.lannoria.hospital.util.Medicine_ClearEditText;
import com.lannoria.hospital.util.Medicine_PinyinComparator;
import com.lannoria.hospital.view.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicineActivity extends Activity {
	private ListView sortListView;//ListView
	private Medicine_SortAdapter sortAdapter;
	private Medicine_ClearEditText mClearEditText;	//有关输入文字功能的定制控件
	private Medicine_CharacterParser characterParser;
	private ArrayList<Medicine_SortModel> filterDateList;
	private Medicine_PinyinComparator pinyinComparator;
	private  ArrayList<Medicine_SortModel> mList;//全局变量数据列表
	private Medicine_SortModel sort;
	private String httpUrl = "http://apis.baidu.com/tngou/drug/list";//药品列表接口
	private String httpArg = "id=0&page=1&rows=200";
	private CustomProgressDialog progressDialog = null; // 加载进度条
	private MedicineActivity mContext; // 适配器所需要的上下文
	private TextView tv;
	private TextView tvv;
	private LinearLayout ll_Medicine_back;
	private String Medicine_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_activity_main);
		mContext = this;
		tv = (TextView) findViewById(R.id.catalog);
		tvv = (TextView) findViewById(R.id.title);
		// Created before the thread starts because parseJSONWithJSONObject appends to this same
		// list rather than making a new one.
		mList = new ArrayList<Medicine_SortModel>();
		showProgressDialog("加载中......");
		startGetMedicineList();//后台获取药品列表
		initViews();  //加载界面
	}

	public void showProgressDialog(String message) {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	private void initViews() {
		characterParser = Medicine_CharacterParser.getInstance();
		pinyinComparator = new Medicine_PinyinComparator();
		ll_Medicine_back = (LinearLayout) findViewById(R.id.ll_Medicine_back);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// 根据a-z进行排序源数据
		Collections.sort(mList, pinyinComparator);

		//搜索文字功能
		mClearEditText = (Medicine_ClearEditText) findViewById(R.id.filter_edit);
		ll_Medicine_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MedicineActivity.this.finish();
			}
		});
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Typing before the list arrives is ignored here; the handler later calls this method with
		// the box's current text, so nothing typed is lost.
		if (sortAdapter == null) {//列表未加载完，加载完后再按输入框过滤
			return;
		}
		filterDateList = new ArrayList<Medicine_SortModel>();
		if (TextUtils.isEmpty(filterStr)) {//判断其中的元素是否是空值
			// An empty query shows mList itself, so the sort below reorders mList in place.
			filterDateList = mList;
		} else {
			filterDateList.clear();
			for (Medicine_SortModel sortModel : mList) {
				String name = sortModel.getName(); //名字的记录
				// 名称包含输入值或拼音以输入值开头
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(filterStr)) {
					// An entry is kept when the query is a substring of its name or a prefix of
					// the string getSelling returns for that name; both tests are case-sensitive.
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter now holds the filtered list, so later positions refer to that list and not
		// to mList.
		sortAdapter.setDate(filterDateList);	//设置适配器中的数据列表用于调用
	}
	/**
	 * 从百度API获取数据
	 */
	private void startGetMedicineList()
	{
		new Thread(new Runnable(){

			public void run() {
				// Runs off the main thread because request blocks on network I/O; request returns
				// null on failure, and the parse then adds no items.
				String json = MedicineActivity.request(httpUrl, httpArg);
				mList=parseJSONWithJSONObject(json);//net->内存
				//通过handle刷新主UI
				Message m = new Message();//获取一个新的信息设置标志为1并放入handler里面中等待handler的调用
				m.what = 1;//设置标志,以便handler调用
				// mHandler was created on the main thread, so handleMessage runs there and may
				// touch the views.
				mHandler.sendMessage(m);//放入handler
			}}).start();
	}

	/**
	 * Reads the array under tngou and turns each entry's name, id and type into a
	 * Medicine_SortModel, grouping an entry with an empty type under 药品. Any exception stops the
	 * loop, and the items added so far are kept.
	 */
	private ArrayList<Medicine_SortModel> parseJSONWithJSONObject(String jsonData) //解析JSON作为主要的信息来源
	{
		try
		{
			// 转化为对象
			JSONObject dataJson = new JSONObject(jsonData);
			JSONArray dataArray = dataJson.getJSONArray("tngou");
			for (int i = 0; i < dataArray.length(); i++)
			{
				sort=new Medicine_SortModel();

				JSONObject dataJsonObj = dataArray.getJSONObject(i);
				String name = dataJsonObj.getString("name");
				sort.setName(name);

				String type = dataJsonObj.getString("type");//分类，用作列表分组
				Medicine_id = dataJsonObj.getString("id");
				sort.setMedicine_id(Medicine_id);
				if(type.equals("")) {
					sort.setSortLetters("药品");
				} else {
					sort.setSortLetters(type);
				}

				mList.add(sort);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return  mList;
	}
	/**
	 * ListView数据显示
	 */
	Handler mHandler = new Handler()	//handler与main线程等之间的交互
	{
		@Override
		public void handleMessage(Message msg)		//功能处理操作
		{
			super.handleMessage(msg);
			if(mList!=null)						//数据结构不空，等同于非空判断
			{
				// Built with the full list, after which filterData replaces the adapter's data
				// with the sorted, filtered list.
				sortAdapter=new Medicine_SortAdapter(mContext,mList);
				sortListView.setAdapter(sortAdapter);
				filterData(mClearEditText.getText().toString());//按a-z排序，并按已输入的内容过滤
				dismissProgressDialog();
				sortListView.setOnItemClickListener(new OnItemClickListener()	//设置点击事件
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// The position indexes the adapter's current, possibly filtered, list, and
						// that same filtered position is what gets passed on.
						sort=(Medicine_SortModel)sortAdapter.getItem(position);//从传入的数据结构中寻找对应的position关系并构建出对应的条目
						Intent intent =new Intent(MedicineActivity.this,MedicineActivity_show.class);
						intent.putExtra("id", sort.getMedicine_id());//传药品id
						intent.putExtra("position", position);//传位置信息，以便于操作
						startActivity(intent);
					}
				});
			}
		}
	};

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * @param httpUrl :请求接口
	 * @param httpArg :参数
	 * @return 返回结果
	 */
	public static String request(String httpUrl, String httpArg) {
		String result = null;
		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer();
		// httpArg becomes the query string, giving a GET for id=0, page 1 and 200 rows.
		httpUrl = httpUrl + "?" + httpArg;

		try {
			URL url = new URL(httpUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			//填入apikey到HTTP header
			connection.setRequestProperty("apikey", "YOUR_API_KEY");
			connection.connect();
			InputStream is = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String strRead = null;
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
				// Each line break is replaced with CRLF, which JSON parsing treats as whitespace.
				sbf.append("\r\n");
			}
			reader.close();
			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when any exception occurred, including an error status reported by getInputStream.
		return result;
	}

}
