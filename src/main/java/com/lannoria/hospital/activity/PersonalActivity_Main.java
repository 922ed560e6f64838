/*
 * Shows the signed-in user's own record and a list of relatives in two ListViews, fetched from the
 * server in one background task. initView reads the user id from the "user_name" preferences, then
 * starts PersonalMianAsyncTask and a progress dialog. The task fills mAppList and mPersonList and
 * the realname and icard fields. onPostExecute then attaches the two adapters, which read those
 * shared fields, and closes the dialog. The bottom button's label is chosen from whether realname
 * came back empty, and that label decides which entry screen the button opens.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PersonalActivity_Main extends BaseActivity {
    private ListView personal_friend_list;
    private LinearLayout personal_main_back;
    private Button add_personal;
    private ListView personal_list;
    /**
     * Stays null until initView runs; the task builds its personal URL from this value when the
     * task object is created.
     */
    private String id=null;
    private String realname;
    private String icard;
    private PersonalMianAsyncTask personalMian;
    /**
     * Relatives parsed from the friend response; null until the task reaches that point, which
     * friend_list reads as zero rows.
     */
    private ArrayList<Common> mAppList = null;
    /**
     * Personal entries; null if the task never reached the second request, which personal_list
     * reads as zero rows.
     */
    private ArrayList<Common> mPersonList = null;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_personal_activity__main;
    }

    @Override
    public void initData() {
        // Registers the screen with the SysApplication instance.
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        personal_friend_list = (ListView) findViewById(R.id.personal_friend_list);
        personal_main_back = (LinearLayout) findViewById(R.id.personal_main_back);
        add_personal = (Button) findViewById(R.id.add_personal);
        personal_list = (ListView) findViewById(R.id.personal_list);
        SharedPreferences sharedPreferences = getSharedPreferences("user_name", Context.MODE_PRIVATE);
        // Must run before the task is constructed below, because url_persona appends id in a field
        // initializer; an empty string is used when nothing is stored.
        id = sharedPreferences.getString("userid", "");

        personalMian = new PersonalMianAsyncTask();
        personalMian.execute();
        // Dismissed in onPostExecute, which runs once the task finishes, even after a caught
        // exception.
        showProgressDialog("加载中......");
    }

    @Override
    public void addListener() {
        personal_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The action depends on the label that onPostExecute set: "add personal information" when
        // no real name was returned, otherwise "add relative information"; any other text, such as
        // the layout's label before the task finishes, does nothing.
        add_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (add_personal.getText().toString().trim().equals("添加个人信息")){
                    startActivity(new Intent(PersonalActivity_Main.this,Personal_informationActivity.class));
                }else if (add_personal.getText().toString().trim().equals("添加亲友信息")){
                    startActivity(new Intent(PersonalActivity_Main.this,Personal_friend.class));
                }

            }
        });
    }
    //专门获取个人信息和亲友信息的异步处理的内部类
    class PersonalMianAsyncTask extends AsyncTask<Void,Void,Common>{
        /**
         * Fixed endpoint for the relatives list; both URLs are fixed when the task object is
         * created.
         */
        String url_friend = "https://api.clinic-app.example/static/kin";
        String url_persona = "https://api.clinic-app.example/mobile/person/user?userid="+id;
        Common common = null;
        /**
         * A single object reused for every entry added to mPersonList.
         */
        Common person = new Common();
        @Override
        protected Common doInBackground(Void... voids) {
            // When getAPNType returns -1 neither request is made, so the lists stay null and the
            // screen shows empty lists and the add-personal label.
            if (APNTypeUtil.getAPNType(PersonalActivity_Main.this)!= -1) {
                String friend_json = "";
                // Both requests share one try, so any network or JSON failure skips everything
                // after it; for example, a bad relatives response leaves mPersonList null and
                // realname unset.
                try {
                    friend_json = OkHttpUtils.doGet(url_friend);
                    SharedPreferences sharedPreferences = getSharedPreferences("person", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    mAppList = new ArrayList<Common>();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(friend_json);
                    // The relatives response nests a "data" string holding an object whose own
                    // "data" string holds the array.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONArray friendArray = new JSONArray(dataObject.getString("data"));
                    for (int i = 0; i < friendArray.length(); i++) {
                        common = new Common();
                        JSONObject object = friendArray.getJSONObject(i);
                        common.setFriend_realname(object.getString("name"));
                        common.setFriend_icard(object.getString("icard"));
                        mAppList.add(common);
                        // Each iteration overwrites the same two keys in the "person" preferences
                        // and commits, so after the loop only the last relative's name and ID
                        // number remain stored.
                        editor.putString("realname", object.getString("name"));
                        editor.putString("icard", object.getString("icard"));
                        editor.commit();
                    }
                    String person_json = OkHttpUtils.doGet(url_persona);
                    mPersonList = new ArrayList<Common>();
                    jsonObject = new JSONObject(person_json);
                    // These fields, not the list entries, are what personal_list shows, and
                    // realname also picks the button label.
                    realname = jsonObject.getString("realname");
                    icard = jsonObject.getString("icard");
                    // Runs twice (i is 0 and 1) adding the same person object, so the list holds
                    // two references to one entry; personal_list still reports one row.
                    for (int i =0;i<=1;i++) {
                        person.setRealname(jsonObject.getString("realname"));
                        person.setIcard(jsonObject.getString("icard"));
                        mPersonList.add(person);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns the last relative parsed, or null; onPostExecute only passes it on to super.
            return common;
        }

        @Override
        protected void onPostExecute(Common common) {
            super.onPostExecute(common);
            personal_friend_list.setAdapter(new friend_list());
            personal_list.setAdapter(new personal_list());
            // A null or empty realname means no personal record yet, so the button offers to add
            // one; otherwise it offers to add a relative.
            add_personal.setText(realname == null || realname.equals("") ? "添加个人信息" : "添加亲友信息");
            dismissProgressDialog();
        }
    }

    class personal_list extends BaseAdapter{

        @Override
        public int getCount() {
            // One row whenever the list exists, however many entries it holds.
            return mPersonList == null ? 0 : 1;
        }

        @Override
        public Object getItem(int i) {
            return mPersonList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view==null){
                view = LayoutInflater.from(PersonalActivity_Main.this).inflate(R.layout.activity_personal_list_item,null);
                holder = new ViewHolder(view);
            }
            Common common = mPersonList.get(i);
            // The ViewHolder constructor stores itself as the view's tag, so reading the tag works
            // for both new and recycled rows.
            holder = (ViewHolder) view.getTag();
            // The text comes from the activity's realname and icard fields rather than from the
            // list entry.
            holder.realname.setText(realname);
            holder.icard.setText(icard);
            return view;
        }
        class ViewHolder{
            TextView realname;
            TextView icard;
            public ViewHolder(View view){
                realname = (TextView) view.findViewById(R.id.realname);
                icard = (TextView) view.findViewById(R.id.icard);
                view.setTag(this);
            }
        }
    }

    class friend_list extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the task has created the list.
            return mAppList == null ? 0 : mAppList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAppList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view==null){
                view = LayoutInflater.from(PersonalActivity_Main.this).inflate(R.layout.activity_personal_list_item,null);
                holder = new ViewHolder(view);
            }
            Common common = mAppList.get(i);
            holder = (ViewHolder) view.getTag();
            // Each row shows one relative's name and ID number from the parsed entry.
            holder.realname.setText(common.getFriend_realname());
            holder.icard.setText(common.getFriend_icard());
            return view;
        }
        class ViewHolder{
            TextView realname;
            TextView icard;
            public ViewHolder(View view){
                realname = (TextView) view.findViewById(R.id.realname);
                icard = (TextView) view.findViewById(R.id.icard);
                view.setTag(this);
            }
        }
    }

    // 对话框按钮的监听
    static class DialogListener
            implements DialogInterface.OnClickListener
    {
        final PersonalActivity_Main outer;

        /**
         * Keeps the activity it was created for.
         */
        DialogListener(PersonalActivity_Main activity)
        {
            outer = activity;
        }

        public void onClick(DialogInterface dialog, int which)
        {
        }
    }
}
