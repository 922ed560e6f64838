/*
 * An EditText subclass that adds no behavior; its only constructor is the two-argument one that
 * layout inflation calls.
 */
package com.lannoria.hospital.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 药品搜索输入框（在布局 medicine_activity_main 中使用）
 */
public class Medicine_ClearEditText extends EditText {

	public Medicine_ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
