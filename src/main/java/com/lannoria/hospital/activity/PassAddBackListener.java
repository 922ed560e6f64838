/*
 * Closes the RegisterActivity_PassAdd screen when its back control is clicked, by calling finish
 * on that activity.
 */
package com.lannoria.hospital.activity;

import android.view.View;

//返回
class PassAddBackListener implements View.OnClickListener {

	PassAddBackListener(RegisterActivity_PassAdd activity) {
		this.activity = activity;
	}

	private final RegisterActivity_PassAdd activity;

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
