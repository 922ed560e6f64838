/*
 * Shows one notification's title, content and date, read from the intent extras "title", "content"
 * and "data", with a back area that finishes the screen. initData writes into views that initView
 * looks up, so it depends on initView having run first. Without extras, the views keep their
 * layout text.
 */
package com.lannoria.hospital.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.db.NotificationDao;
import com.lannoria.hospital.entity.ListItem;
import com.lannoria.hospital.util.SysApplication;

public class InfoShowActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvDate;
	NotificationDao notificationDao;
	private LinearLayout ll_back;

	ListItem myItem;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_info_show;
	}

	@Override
	public void initData() {
		notificationDao = new NotificationDao(this);
		myItem = new ListItem();
		if (getIntent().getExtras() != null) {
			String title = getIntent().getStringExtra("title");
			String content = getIntent().getStringExtra("content");
			// The date arrives under the key "data", matching what InformActivity puts on the
			// intent.
			String date = getIntent().getStringExtra("data");

			tvTitle.setText(title);
			tvContent.setText(content);
			tvDate.setText(date);
		}
		SysApplication.getInstance().addActivity(this); // 把页面加入到栈里合适释放
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tv_show_title); // 标题
		tvContent = (TextView) findViewById(R.id.tv_show_content); // 内容
		tvDate = (TextView) findViewById(R.id.tv_show_time); // 日期

	}

	@Override
	public void addListener() {

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
