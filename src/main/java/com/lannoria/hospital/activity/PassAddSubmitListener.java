/*
 * Starts registration when the completion button on RegisterActivity_PassAdd is clicked, running a
 * new RegisterAddAsyncTask that posts the stored phone and hashed password.
 */
package com.lannoria.hospital.activity;

import android.view.View;

//完成：提交注册
class PassAddSubmitListener implements View.OnClickListener {

	PassAddSubmitListener(RegisterActivity_PassAdd activity) {
		this.activity = activity;
	}

	private final RegisterActivity_PassAdd activity;

	@Override
	public void onClick(View v) {
		// A new task is built on every click because an AsyncTask can execute only once; its
		// fields read the password box at this moment, so the text typed before the click is what
		// is sent.
		activity.setAddTask(activity.new RegisterAddAsyncTask());
		activity .getAddTask().execute();

	}

}
