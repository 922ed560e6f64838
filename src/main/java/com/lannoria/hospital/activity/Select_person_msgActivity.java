/*
 * Lets the user pick a person, either the account holder or one of the listed kin, and returns
 * that person's name and icard to the caller through setResult. initView reads the stored user id,
 * binds both lists and starts PersonalMianAsyncTask. The task downloads the kin list and the
 * user's own record, fills mAppList, mPersonList, realname and icard, and writes kin entries into
 * the "person" preferences. onPostExecute then attaches the friend_list and personal_list
 * adapters, and a tap on either list finishes the activity with the chosen entry.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.OkHttpUtils;
import com.lannoria.hospital.util.SysApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Select_person_msgActivity extends BaseActivity
{

	private PersonalMianAsyncTask personalMian;
	private LinearLayout personal_main_back;
	private ListView personal_friend_list;
	/**
	 * Kin entries built by the task, and null until the kin download parses.
	 */
	private ArrayList<Common> mAppList = null;
	private ArrayList<Common> mPersonList = null;
	/**
	 * Reused by the task as the per-item object while parsing, so after a download it points at
	 * the last kin entry. A later click reassigns it.
	 */
	private Common common;
	private Common person;
	private Button add_personal;
	private ListView personal_list;
	private String id = null;
	private String realname;
	private String icard;
	/**
	 * Stays 0 for every selection, so the caller gets the same code whichever list was tapped.
	 */
	private int resultCode = 0;
	private String phone;

	@Override
	public boolean isFullScreen()
	{
		return true;
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.activity_personal_activity__main;
	}

	@Override
	public void initData()
	{
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView()
	{
		personal_friend_list = (ListView) findViewById(R.id.personal_friend_list);
		personal_main_back = (LinearLayout) findViewById(R.id.personal_main_back);
		personal_list = (ListView) findViewById(R.id.personal_list);

		SharedPreferences preferences = getSharedPreferences("user_name", MODE_PRIVATE);
		// The id must be read before the task is constructed, because url_persona is built from it
		// in the task's field initializer.
		id = preferences.getString("userid", "");
		personalMian = new PersonalMianAsyncTask();
		personalMian.execute();
		showProgressDialog("加载中......");
	}

	@Override
	public void addListener()
	{
		personal_main_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		personal_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The intent names RegistrationActivity but is only handed to setResult, so its
				// "name" and "icard" extras go back to whichever activity started this one for a
				// result.
				Intent intent = new Intent(Select_person_msgActivity.this, RegistrationActivity.class);
				person = mPersonList.get(position);
				intent.putExtra("name", person.getRealname());
				intent.putExtra("icard", person.getIcard());
				setResult(resultCode, intent);
				finish();
			}
		});
		personal_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(Select_person_msgActivity.this, RegistrationActivity.class);
				// The position indexes mAppList directly, which matches friend_list because it
				// shows mAppList in order.
				common = mAppList.get(position);
				intent.putExtra("name", common.getFriend_realname());
				intent.putExtra("icard", common.getFriend_icard());
				setResult(resultCode, intent);
				finish();
			}
		});
	}

	/**
	 * Adapter for the account-holder list. getCount reports one row once mPersonList exists, and
	 * each row shows the activity's realname and icard fields.
	 */
	class personal_list extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mPersonList == null ? 0 : 1;
		}

		@Override
		public Object getItem(int position)
		{
			return mPersonList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (null == convertView)
			{
				// Inflated with a null parent. ViewHolder's constructor stores itself as the
				// view's tag, which getTag below relies on.
				convertView = LayoutInflater.from(Select_person_msgActivity.this).inflate(R.layout.activity_personal_list_item, null);
				new ViewHolder(convertView);
			}
			Common mCommoninfo = mPersonList.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.realname.setText(realname);
			holder.icard.setText(icard);

			return convertView;
		}

		class ViewHolder
		{
			TextView realname;
			TextView icard;

			public ViewHolder(View view)
			{
				realname = (TextView) view.findViewById(R.id.realname);
				icard = (TextView) view.findViewById(R.id.icard);
				view.setTag(this);
			}
		}
	}

	/**
	 * Adapter for the kin list, with one row per mAppList entry showing that entry's friend name
	 * and icard.
	 */
	class friend_list extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mAppList == null ? 0 : mAppList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (null == convertView)
			{
				convertView = LayoutInflater.from(Select_person_msgActivity.this).inflate(R.layout.activity_personal_list_item, null);
				new ViewHolder(convertView);
			}
			Common mCommoninfo = mAppList.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.realname.setText(mCommoninfo.getFriend_realname());
			holder.icard.setText(mCommoninfo.getFriend_icard());

			return convertView;
		}

		class ViewHolder
		{
			TextView realname;
			TextView icard;

			public ViewHolder(View view)
			{
				realname = (TextView) view.findViewById(R.id.realname);
				icard = (TextView) view.findViewById(R.id.icard);
				view.setTag(this);
			}
		}
	}

	class PersonalMianAsyncTask extends AsyncTask<Void, Void, Common>
	{

		/**
		 * Kin list endpoint. Its response nests the array twice, as data.data.
		 */
		String url_friend = "https://www.clinic-portal.example/static/kin";

		/**
		 * Evaluated when the task is constructed, so it captures id as it is at that moment.
		 */
		String url_persona = "https://www.clinic-portal.example/mobile/person/user?userid=" + id;

		@Override
		protected Common doInBackground(Void... params)
		{
			Common common = null;
			// When getAPNType reports -1, no request is made and the activity's current common is
			// returned. onPostExecute still attaches both adapters, which then show whatever lists
			// already exist.
			if (APNTypeUtil.getAPNType(Select_person_msgActivity.this) == -1)
			{
				common = Select_person_msgActivity.this.common;
			}
			else
			{
				String friend_json;
				try
				{
					friend_json = OkHttpUtils.doGet(url_friend);
					// Every kin entry writes the same "realname" and "icard" keys and commits each
					// time. With kin A then B, the preferences end up holding B's values.
					SharedPreferences settings = getSharedPreferences("person", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// Replaced before parsing, so a failure partway through leaves a partial list
					// that the adapter still shows.
					mAppList = new ArrayList<Common>();
					JSONObject jsonObject = new JSONObject(friend_json);
					String data = jsonObject.getString("data");
					JSONObject dataObject = new JSONObject(data);

					String jsonarry = dataObject.getString("data");
					JSONArray array = new JSONArray(jsonarry);
					for (int i = 0; i < array.length(); i++)
					{
						Select_person_msgActivity.this.common = new Common();
						JSONObject object = array.getJSONObject(i);

						Select_person_msgActivity.this.common.setFriend_realname(object.getString("name"));
						Select_person_msgActivity.this.common.setFriend_icard(object.getString("icard"));
						mAppList.add(Select_person_msgActivity.this.common);
						editor.putString("realname", object.getString("name"));
						editor.putString("icard", object.getString("icard"));
						editor.commit();
					}
					// Fetched only after the kin loop succeeds. An exception in the kin step skips
					// this request and leaves mPersonList unchanged.
					String person_json = OkHttpUtils.doGet(url_persona);
					mPersonList = new ArrayList<Common>();
					person = new Common();
					JSONObject personObject = new JSONObject(person_json);

					realname = personObject.getString("realname");
					icard = personObject.getString("icard");
					// Runs twice, adding the same person object at indexes 0 and 1.
					for (int i = 0; i <= 1; i++)
					{
						person.setRealname(personObject.getString("realname"));
						person.setIcard(personObject.getString("icard"));
						mPersonList.add(person);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Returns the last parsed kin entry, or null, but onPostExecute does not read the
				// result.
				return Select_person_msgActivity.this.common;
			}
			return common;
		}

		@Override
		protected void onPostExecute(Common result)
		{
			super.onPostExecute(result);
			// The adapters are created only here, after the background step, so the click
			// listeners' lookups by position see the filled lists.
			personal_friend_list.setAdapter(new friend_list());
			personal_list.setAdapter(new personal_list());
			dismissProgressDialog();
		}
	}
}
