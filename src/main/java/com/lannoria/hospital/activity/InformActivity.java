/*
 * Lists stored notifications from NotificationDao in a ListView. Tapping a row opens
 * InfoShowActivity with its title, content and date, and a long press asks whether to delete it.
 * mList is one shared list: initData fills it, the adapter reads it, and onResume empties and
 * refills it from a fresh query each time the screen comes forward. The static isForeground is
 * true between onResume and onPause for code outside the class to read.
 */
package com.lannoria.hospital.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.db.NotificationDao;
import com.lannoria.hospital.entity.ListItem;
import com.lannoria.hospital.util.SysApplication;

import java.util.List;

/**显示通知列表页面**/
public class InformActivity extends BaseActivity implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener{
	
	public static boolean isForeground = false;
	private LinearLayout ll_back;
	private ListView mListView;
	private Adapter mAdapter;
	private List<ListItem> mList;
	ListItem listItem;
	NotificationDao notificationDao;
	
	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_inform;
	}

	@Override
	public void initData() {
		notificationDao = new NotificationDao(this);
		listItem = new ListItem();
		// onResume later empties and refills this same list object rather than replacing it, so
		// the adapter keeps reading one instance.
		mList = notificationDao.query(-1L);
		SysApplication.getInstance().addActivity(this); // 把页面加入到栈里合适释放
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back); // 返回
		mListView = (ListView) findViewById(R.id.inform_list);
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		
	}

	@Override
	public void addListener() {
		
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as an empty ListView instead of throwing.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; deletion uses the item's own getId instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem myItem = mList.get(position);
			// A recycled row is inflated only when none is passed in. All three texts are set
			// every time, so a reused row never shows an earlier item's values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate( // 获取对象
						R.layout.list_item_msg, null);
			}
			TextView tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title); // 主标题
			tv_msg_title.setText(myItem.getTitle());

			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_msg_content); // 内容
			tvContent.setText(myItem.getContent());

			TextView time = (TextView) convertView.findViewById(R.id.listItemTime); // 时间
			time.setText(myItem.getDate());

			return convertView;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is captured at long-press time so the delete button removes the row that was
		// pressed, even if the list changes while the dialog is open.
		final ListItem myItem = mList.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(InformActivity.this);
		builder.setTitle("确定删除吗?");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				notificationDao.delete(myItem.getId()); // 删除数据
				// Calling onResume reruns its query, clear, refill and notify steps, so the
				// deleted row disappears.
				onResume(); // 执行回调函数刷新显示页面
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(InformActivity.this, "您取消删除操作", Toast.LENGTH_SHORT).show();
			}
		}).create().show();

		// Returning true consumes the long press, so onItemClick does not also fire and open the
		// row.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItem item = mList.get(position);
		Intent intent = new Intent(this, InfoShowActivity.class);

		intent.putExtra("title", item.getTitle());
		intent.putExtra("content", item.getContent());
		// The date goes under "data", the key InfoShowActivity reads.
		intent.putExtra("data", item.getDate());
		startActivity(intent); // 页面跳转
	}

	@Override
	public void onResume() {
		isForeground = true;
		isForeground = true;
		List<ListItem> noti = notificationDao.query(-1L); // 查询全部通知
		// Clearing and refilling keeps the adapter bound to the same list; notifyDataSetChanged
		// then redraws from it.
		mList.clear(); // 清空列表
		mList.addAll(noti); // 添加数据
		mAdapter.notifyDataSetChanged(); // 刷新适配器
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

}
