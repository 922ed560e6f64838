/*
 * Runs the app's main screen: a four-tab TabHost whose pages are the window views of child
 * activities started through a LocalActivityManager, kept in step with a ViewPager, plus a
 * SlidingMenu side list whose entries open further screens, most of them only when a user name is
 * stored in the "user_name" preferences. onCreate runs initView, initData and addListener in that
 * order, then starts JPush and registers a message receiver. Lifecycle callbacks are passed on to
 * the LocalActivityManager so the embedded activities follow this one. AsyncTasks load the avatar
 * and check the server version, and a download-complete receiver opens the installer only for an
 * archive with this app's package name and signature.
 */
package com.lannoria.hospital.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lannoria.hospital.R;
import com.lannoria.hospital.adapter.ListAdapter;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.entity.User;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.ExampleUtil;
import com.lannoria.hospital.util.ListData;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.PublicConstant;
import com.lannoria.hospital.util.SysApplication;
import com.lannoria.hospital.view.CustomProgressDialog;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 * 
 */
@SuppressLint("WorldReadableFiles")
public class MainPageActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Shows the same four child views as the tabs; pager index i always matches the i-th tab
	 * added, "A" to "D".
	 */
	private ViewPager pager = null;// Tab页面内容
	private TabHost mTabHost;// 标签
	/**
	 * Filled once by getTabHost in the fixed order home, hospital, search, more; both the pager
	 * adapter and the tab indexes depend on this order.
	 */
	private List<View> listViews;// Tab页面列表
	private Context context = null; // 上下文
	private Intent intent = null; // 意图
	/**
	 * Owns the embedded child activities; it must exist before initView, because
	 * mTabHost.setup(manager) and getView both use it.
	 */
	private LocalActivityManager manager = null; // Activity管理器
	/**
	 * Time of the last Back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint instead of closing.
	 */
	private long exitTime = 0;
	/**
	 * Tab icons; each tab change gives the selected tab its "_1" drawable and every other tab its
	 * "_2" drawable.
	 */
	private ImageView iv_mark_1;
	private ImageView iv_mark_2;
	private ImageView iv_mark_3;
	private ImageView iv_mark_4;

	private TextView tvTab1, tvTab2, tvTab3, tvTab4; 
	private String id = null;
	private LayoutInflater inflator;
	private SlidingMenu mSmenu; 
	private ListView mListview; 
	/**
	 * Side menu entries from ListData; the clicked position, not the entry's content, decides what
	 * onItemClick opens.
	 */
	private List<User> mList; 
	private ListAdapter mAdapter; 
	private Button bt_search;
	private Button mBtn;
	private LinearLayout ll_login;
	private ImageView set;

	private CustomProgressDialog progressDialog = null;
	private ImageView iv_login;
	private TextView tv_login;
	private TextView tv_loginname;

	@Override
	@SuppressLint("WorldReadableFiles")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 将当前Activity添加到集合中
		SysApplication.getInstance().addActivity(this);
		showProgressDialog("数据加载中...");
		// The second argument puts the manager in single mode, so at most one embedded activity is
		// kept resumed at a time.
		manager = new LocalActivityManager(this, true);
		// Restores the embedded activities' saved state; it must run before getTabHost starts any
		// child activity through the manager.
		manager.dispatchCreate(savedInstanceState);
		// Order matters: initView builds the tabs and pager, initData looks up the login views,
		// and addListener then uses those views, so swapping the last two would leave tv_login and
		// iv_login null.
		initView();
		initData();
		addListener();
		// Jpush
		JPushInterface.init(getApplicationContext());
		// onDestroy always unregisters this receiver, so it has to be registered on every create.
		registerMessageReceiver();
		// Extras exist only when the launcher passed them; "id" is copied into the field and the
		// stored user name is printed to stderr.
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
			SharedPreferences sp = this.getSharedPreferences("user_name",
					Context.MODE_PRIVATE);
			String user = sp.getString("user", "");
			System.err.println(user);
		}
	}

	/**
	 * 给控件添加监听
	 */
	private void addListener() {

		bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MainPageActivity.this, SerachActivity.class);
				startActivity(intent);

			}
		});
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSmenu.toggle();

			}
		});

		// Declared final so the click listeners below can reuse it; the label text is set once
		// here, but each click reads "user" again, so a login completed later is seen.
		final SharedPreferences sp = this.getSharedPreferences("user_name",
				Context.MODE_PRIVATE);
		final String user = sp.getString("user", "");

		// A non-empty stored name counts as logged in; the empty default means nobody has logged
		// in.
		if (user != null && !user.equals("")) {
			tv_loginname.setVisibility(View.VISIBLE);
			tv_login.setText("用户名");
			tv_loginname.setText(user);
		} else {
			tv_login.setText("点击登录");
		}

		// Tapping the login row when already logged in only shows a toast; otherwise it opens the
		// login screen.
		ll_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = sp.getString("user", "");
				if (user != null && !user.equals("")) {
					Toast.makeText(getApplicationContext(), "您已登录",
							Toast.LENGTH_LONG).show();
				} else {
					intent = new Intent(MainPageActivity.this,
							LoginActivity_Main.class);
					startActivity(intent);
				}
			}
		});

		// The avatar opens TouXiangActivity for a logged-in user and the login screen for everyone
		// else.
		iv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = sp.getString("user", "");
				if (user != null && !user.equals("")) {
					startActivity(new Intent(MainPageActivity.this,
							TouXiangActivity.class));
				} else {
					intent = new Intent(MainPageActivity.this,
							LoginActivity_Main.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initData() {

		ll_login = (LinearLayout) findViewById(R.id.ll_gologin);
		inflator = this.getLayoutInflater();
		// The menu is attached with SLIDING_CONTENT, so only the content area slides, and the
		// behind offset from the dimension resource sets how much content stays visible while the
		// menu is open.
		mSmenu = new SlidingMenu(this); 
		mSmenu.setBehindOffsetRes(R.dimen.slidingmenu_offset); 
		mSmenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu layout is inflated on its own and is not part of activity_main, so its list
		// must be found on this view and not through the activity.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_start_login, null);

		mListview = (ListView) view.findViewById(R.id.sideslip);
		// This activity handles the menu clicks; onItemClick chooses by position.
		mListview.setOnItemClickListener(this);
		mList = ListData.getutil();
		mAdapter = new ListAdapter(mList, this);
		mListview.setAdapter(mAdapter);
		mListview.setSelector(R.drawable.listview_color);
		// 将View添加进去
		mSmenu.setMenu(view); 

		ll_login = (LinearLayout) findViewById(R.id.ll_gologin);
		tv_loginname = (TextView) findViewById(R.id.tv_loginname);
		tv_login = (TextView) findViewById(R.id.tv_login);
		iv_login = (ImageView) findViewById(R.id.iv_login);
		// The dialog closes as soon as the views are ready; it does not wait for the avatar task
		// started next.
		dismissProgressDialog();
		// The task's onPostExecute writes to iv_login, so it is started only after iv_login has
		// been looked up above.
		MainTXAsyncTask asyncTask = new MainTXAsyncTask();
		asyncTask.execute();
	}

	/**
	 * 
	 * 初始化方法
	 */
	private void initView() {
		bt_search = (Button) findViewById(R.id.bt_search);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost whose tab content is given as Intents needs a LocalActivityManager through
		// setup before any tab is added.
		mTabHost.setup(manager);
		// context must be set before getTabHost, which uses it for the intents and the colour
		// lookups.
		context = this;
		pager = (ViewPager) findViewById(R.id.viewpager); // Tab页面
		getTabHost();
		mBtn = (Button) findViewById(R.id.menu);

	}

	/**
	 * 初始化工作界面
	 */
	public void getTabHost() {

		// Each getView call starts one child activity under the given id and takes its decor view
		// as a pager page, so all four screens are created now, not on first selection.
		listViews = new ArrayList<View>();

		Intent shouYeIntent = new Intent(context, ShouYeActivity.class);
		listViews.add(getView("ShouYeActivity", shouYeIntent));

		Intent hospitalIntent = new Intent(context, Side_hospital_inforActivity.class);
		listViews.add(getView("hospital_MainActivity", hospitalIntent));

		Intent searchIntent = new Intent(context, SerachActivity.class);
		listViews.add(getView("SerachActivity", searchIntent));

		Intent moreIntent = new Intent(context, MoreActivity.class);
		listViews.add(getView("MoreActivity", moreIntent));

		// 初始化tab1 （首页）
		RelativeLayout tabIndicator1 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_tabwidget, null);
		tvTab1 = (TextView) tabIndicator1.findViewById(R.id.tv_title);
		tvTab1.setText("首  页");
		// Tab 1 starts highlighted with main_title_color and its "_1" icon; the other three start
		// black with "_2" icons.
		tvTab1.setTextColor(context.getResources().getColor(
				R.color.main_title_color));

		iv_mark_1 = (ImageView) tabIndicator1.findViewById(R.id.iv_mark);
		iv_mark_1.setImageResource(R.drawable.ui_zhuye_1);

		// 初始化tab2 （医院）
		RelativeLayout tabIndicator2 = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_tabwidget, null);
		tvTab2 = (TextView) tabIndicator2.findViewById(R.id.tv_title);
		tvTab2.setText("医  院");
		tvTab2.setTextColor(context.getResources().getColor(R.color.black));

		iv_mark_2 = (ImageView) tabIndicator2.findViewById(R.id.iv_mark);
		iv_mark_2.setImageResource(R.drawable.ui_yiyuan_2);
		// 初始化tab3 （搜索）
		RelativeLayout tabIndicator3 = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_tabwidget, null);
		tvTab3 = (TextView) tabIndicator3.findViewById(R.id.tv_title);
		tvTab3.setText("搜索");
		tvTab3.setTextColor(context.getResources().getColor(R.color.black));
		iv_mark_3 = (ImageView) tabIndicator3.findViewById(R.id.iv_mark);
		iv_mark_3.setImageResource(R.drawable.ui_sousu_2);

		// 初始化tab4 （更多）
		RelativeLayout tabIndicator4 = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_tabwidget, null);
		tvTab4 = (TextView) tabIndicator4.findViewById(R.id.tv_title);
		tvTab4.setText("更多");
		tvTab4.setTextColor(context.getResources().getColor(R.color.black));
		iv_mark_4 = (ImageView) tabIndicator4.findViewById(R.id.iv_mark);
		iv_mark_4.setImageResource(R.drawable.ui_gengduo_2);

		// The tags "A" to "D" are what onTabChanged matches, and the order of addTab gives indexes
		// 0 to 3, the same indexes the pager uses.
		mTabHost.addTab(mTabHost.newTabSpec("A").setIndicator(tabIndicator1)
				.setContent(shouYeIntent));
		mTabHost.addTab(mTabHost.newTabSpec("B").setIndicator(tabIndicator2)
				.setContent(hospitalIntent));
		mTabHost.addTab(mTabHost.newTabSpec("C").setIndicator(tabIndicator3)
				.setContent(searchIntent));
		mTabHost.addTab(mTabHost.newTabSpec("D").setIndicator(tabIndicator4)
				.setContent(moreIntent));

		// 定义一个标签切换监听器
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each branch moves the pager to its index, colours the selected title top_color
				// and the rest black, and swaps the icons; for example "C" sets pager item 2,
				// colours tvTab3 and gives iv_mark_3 ui_sousu_1 while the others get their "_2"
				// icons.
				if ("A".equals(tabId)) {
					pager.setCurrentItem(0);
					tvTab1.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.top_color));
					tvTab2.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab3.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab4.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));

					iv_mark_4.setImageResource(R.drawable.ui_gengduo_2);
					iv_mark_1.setImageResource(R.drawable.ui_zhuye_1);
					iv_mark_2.setImageResource(R.drawable.ui_yiyuan_2);
					iv_mark_3.setImageResource(R.drawable.ui_sousu_2);
				}

				if ("B".equals(tabId)) {

					pager.setCurrentItem(1);
					tvTab2.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.top_color));
					tvTab1.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab3.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab4.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					iv_mark_4.setImageResource(R.drawable.ui_gengduo_2);
					iv_mark_2.setImageResource(R.drawable.ui_yiyuan_1);
					iv_mark_1.setImageResource(R.drawable.ui_zhuye_2);
					iv_mark_3.setImageResource(R.drawable.ui_sousu_2);
				}
				if ("C".equals(tabId)) {
					pager.setCurrentItem(2);
					tvTab3.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.top_color));
					tvTab2.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab1.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab4.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));

					iv_mark_4.setImageResource(R.drawable.ui_gengduo_2);
					iv_mark_1.setImageResource(R.drawable.ui_zhuye_2);
					iv_mark_2.setImageResource(R.drawable.ui_yiyuan_2);
					iv_mark_3.setImageResource(R.drawable.ui_sousu_1);
				}
				if ("D".equals(tabId)) {
					pager.setCurrentItem(3);
					tvTab4.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.top_color));
					tvTab2.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab3.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					tvTab1.setTextColor(MainPageActivity.this.context
							.getResources().getColor(R.color.black));
					iv_mark_4.setImageResource(R.drawable.ui_gengduo_1);
					iv_mark_3.setImageResource(R.drawable.ui_sousu_2);
					iv_mark_1.setImageResource(R.drawable.ui_zhuye_2);
					iv_mark_2.setImageResource(R.drawable.ui_yiyuan_2);

				}

			}
		});
		// The adapter gets the same list as the tabs, so page positions and tab indexes match.
		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping selects the matching tab, which runs onTabChanged and sets the pager
				// back to the same item. The loop ends there, because setting an already current
				// index does not fire either listener again.
				mTabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * id is the manager's key for the embedded activity; the decor view is the root of that
	 * activity's window.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Pages are views created in advance and are never rebuilt, so the page object is the view
	 * itself and isViewFromObject compares by identity.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view when its page goes out of range lets instantiateItem add the same
			// view again later, since a view can have only one parent.
			container.removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so after a restore the pager starts again from the views
			// given to the adapter.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
	}

	/**
	 * Positions 0 to 3 need a stored user name and otherwise open the login screen with a toast;
	 * position 4 opens settings for anyone, and any other position does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences sp = this.getSharedPreferences("user_name",
				Context.MODE_PRIVATE);
		String user = sp.getString("user", "");
		switch (position) {
		case 0:
			if (user.equals("") || user.equals(null)) {
				intent = new Intent(MainPageActivity.this,
						LoginActivity_Main.class);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(MainPageActivity.this,
						InformActivity.class);
				startActivity(intent);
			}

			break;
		case 1:
			if (user.equals("") || user.equals(null)) {
				intent = new Intent(MainPageActivity.this,
						LoginActivity_Main.class);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				// A shared static value set just before starting the next screen; appointment sets
				// 1 and payment sets 2. For example, position 2 with a stored name sets JUDGE to 2
				// and opens Pay_hospital_inforActivity.
				PublicConstant.JUDGE = 1;
				// 预约挂号
				intent = new Intent(MainPageActivity.this,
						Yuyueguahao_hospitalActivity.class);
				startActivity(intent);
			}

			break;
		case 2:
			if (user.equals("") || user.equals(null)) {
				intent = new Intent(MainPageActivity.this,
						LoginActivity_Main.class);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				PublicConstant.JUDGE = 2;
				// 缴费
				intent = new Intent(MainPageActivity.this,
						Pay_hospital_inforActivity.class);
				startActivity(intent);
			}

			break;
		case 3:
			if (user.equals("") || user.equals(null)) {
				intent = new Intent(MainPageActivity.this,
						LoginActivity_Main.class);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作", Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(MainPageActivity.this,
						Query_submit_msgActivity.class);
				startActivity(intent);
			}
			break;
		case 4:
			intent = new Intent(MainPageActivity.this, SetActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super is skipped for Back, so exit() alone decides whether the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			return false;
		}

		else {

			return super.onKeyDown(keyCode, event);

		}

	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// Two presses within 2000 ms close the screen. For example, with exitTime 10000, a press
		// at 11500 gives 1500 and finishes; a press at 12500 gives 2500, which shows the hint
		// again and resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();

		} else {
			finish();
			// JPush is set up again after finish and keeps at most five notifications.
			init();

		}
	}
	
	/***********
	 * jpush
	 **********/
	private void init() {
		JPushInterface.init(getApplicationContext());
		// Limits the status bar to the five most recent JPush notifications.
		JPushInterface.setLatestNotificationNumber(context, 5);
	}

	/*********************
	 * 处理主界面头像异步任务
	 *******************/
	class MainTXAsyncTask extends AsyncTask<Void, Void, Common> {

		SharedPreferences settings = getSharedPreferences("user_name",
				Context.MODE_PRIVATE);
		String userid = settings.getString("userid", "");
		Bitmap bitmap = null;

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			// When the network helper returns -1 no request is made and null is returned, which
			// leaves the avatar unchanged.
			if (APNTypeUtil.getAPNType(MainPageActivity.this) != -1) {

				// 链接
				String urls = "http://hospital.example/mobile/user/logoURL";
				String imagurl = "http://hospital.example";
				String json;
				try {
					// The stored user id is sent as the id query parameter; an empty id still
					// sends "?id=".
					json = OkHttpUtils.doGet(urls + "?id=" + userid);
					JSONObject jsonObject = new JSONObject(json);
					// getString throws JSONException when a key is missing; the catch then returns
					// null because common is created only after both reads.
					String result = jsonObject.getString("success");
					String data = jsonObject.getString("data");
					// 将请求到的json数据 封装到Common对象中
					common = new Common();
					common.setMessage(result);
					// data is kept as the tag id and, on success, appended to the image host to
					// form the picture address.
					common.setTagid(data);
					// 头像在后台线程取得，不在主线程联网
					if (result.equals("true")) {
						// The bitmap is kept in a task field so onPostExecute can apply it on the
						// UI thread.
						bitmap = returnBitMap(imagurl + data);
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common common) {
			super.onPostExecute(common);
			if (common != null) {
				// "true" applies the fetched bitmap, which is null if the download or decoding
				// failed; any other message shows the launcher icon.
				if (common.getMessage().equals("true")) {
					iv_login.setImageBitmap(bitmap);

				} else {
					iv_login.setImageResource(R.drawable.ic_launcher);
				}
			}
		}

	}

	/*******************************
	 * 获取版本更新信息
	 ********************************/
	class QueruyAsyncTask extends AsyncTask<Void, Void, Common> {

		@Override
		protected Common doInBackground(Void... params) {
			Common common = null;
			if (APNTypeUtil.getAPNType(getApplication()) != -1) {
				try {
					String json = OkHttpUtils.doGet(url);
					JSONObject jsonObjects=new JSONObject(json);	
					String apk=jsonObjects.getString("apk");
					JSONObject jsonObject =new JSONObject(apk);
					vesion=jsonObject.getString("vesion");
					fileurl=jsonObject.getString("fileurl");						
					common = new Common();				
					common.setMessage(fileurl);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			
			return common;
		}

		@Override
		protected void onPostExecute(Common common) {
			if (common == null) {
				Toast.makeText(context, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
			} else {
				//系统app版本
				if (!currentversion.equals(vesion)) {
					//是否更新
					AlertDialog.Builder builder = new AlertDialog.Builder(MainPageActivity.this);
					builder.setTitle("检测到新版本，是否更新");
					// positive 按钮
					builder.setPositiveButton("稍后再说",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setNegativeButton("安装",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									//注册广播接收者
									completeReceiver=new CompleteReceiver();
									// The receiver is registered before the download is queued, so
									// the completion broadcast cannot arrive first; the reference
									// is kept so onDestroy can unregister it.
									registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
									//跳出Toast
									Toast.makeText(MainPageActivity.this, "程序正在后台下载中...请稍后",Toast.LENGTH_LONG).show();
									//更新APP
									mSysAPPUpdate();
									dialog.dismiss();
								}
							}).create().show();
				}

			}
		}

	}

	/**
	 * 在后台下载新版本安装包
	 */
	private void mSysAPPUpdate() {
		// The download runs in the system download service and writes to filePath, the same path
		// CompleteReceiver later checks and installs from.
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileurl));
		request.setDestinationUri(Uri.fromFile(new File(filePath)));
		downloadManager.enqueue(request);
	}

	/*********************
	 * 将获取的bitMap转换为当前头像
	 *******************/
	
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;

	}

	/*
	 * 展示提示框
	 */
	public void showProgressDialog(String message) {
		// A new dialog is created on every call and replaces the previous reference.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	/*
	 * 取消提示框
	 */
	public void dismissProgressDialog() {
		// Null is checked so a dismiss before any show is harmless.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**退出**/
	@Override
	protected void onDestroy() {
		
        // completeReceiver exists only after the user chose to install, so it is unregistered only
        // then; mMessageReceiver is always registered in onCreate.
        if (completeReceiver!=null) {
			unregisterReceiver(completeReceiver);
		}
		unregisterReceiver(mMessageReceiver);
		// Passing isFinishing lets the embedded activities be finished along with this one, not
		// just destroyed for a configuration change.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	@SuppressLint("WorldReadableFiles")
	protected void onResume() {
		// A public static flag that tracks whether this screen is in front; it is set before
		// super.onResume and cleared in onPause.
		isForeground = true;
		super.onResume();
		// The embedded activities are resumed after the host, so their lifecycle follows this
		// activity.
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		// Pauses the embedded activities and tells them whether the host is finishing.
		manager.dispatchPause(isFinishing());
	}
	
	
	/**
	 * 下载成功后自动安装
	 */
	class CompleteReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The path comes from the activity's filePath field, not from the broadcast's data.
			downComplete( filePath);
		}
		private void downComplete(String filePath)
		{
			System.out.println("filePath : "+filePath);
			// No installer is opened unless the archive passes the package name and signature
			// check.
			if (!hasSameSignature(filePath)) {
				return;
			}
			File file = new File(filePath);
			//下面这个意图是开启一个installer     
			Intent intent   = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// NEW_TASK is needed when starting an activity from a receiver callback; the APK MIME
			// type sends the file to the system package installer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory("android.intent.category.DEFAULT");  
			Uri uri= Uri.fromFile(file);    
			intent.setDataAndType( uri, "application/vnd.android.package-archive");
			//执行意图进行安装
			startActivity(intent);
		}
	}
	
	
	/**
	 * 安装包须与当前应用包名一致且签名相同
	 */
	private boolean hasSameSignature(String archivePath) {
		// getPackageArchiveInfo parses the file itself and returns null when it cannot be read as
		// a package, which counts as a mismatch.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
				PackageManager.GET_SIGNATURES);
		// An archive with a different package name is rejected before any signature is compared.
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs both arrays to have the same length and equal signatures in the
			// same order; a missing installed package also gives false.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Static, so it is shared by every instance of this screen and can be read without a reference
	 * to one.
	 */
	public static boolean isForeground = false;

	/**
	 * The action MessageReceiver listens for; broadcasts with any other action are ignored.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.lannoria.hospital.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects the order of ordered broadcasts and does not limit who can send
		// this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);

	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again inside onReceive; the message text is read, and the
			// extras line is added only when ExampleUtil.isEmpty reports non-empty extras.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}

			}
		}
	}

	/**
	 * 下载成功后会接受
	 */
	private BroadcastReceiver completeReceiver;
	/**JPush消息接收者*/
	private MessageReceiver mMessageReceiver;

	/** 版本信息地址 */
	private String url;
	/** 服务器上的版本号 */
	private String vesion;
	/** 安装包下载地址 */
	private String fileurl;
	/** 当前版本号 */
	private String currentversion;
	/** 安装包保存路径 */
	private String filePath;

}
