package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单库的替身（stand-in for the SlidingMenu library）：把 Activity 的内容放进自己，
 * 菜单盖在内容左侧，宽度为屏宽减去 behindOffset，toggle() 显示/隐藏菜单。
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
	}

	// 把 Activity 的内容视图移到自己里面，再把自己放进窗口的内容区
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		content.removeView(view);
		addView(view, 0);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 菜单先隐藏；可点击，触摸不会落到下面的内容上
	public void setMenu(View v) {
		if (menu != null)
			removeView(menu);
		menu = v;
		if (v.getBackground() == null)
			v.setBackgroundColor(Color.WHITE);
		v.setClickable(true);
		v.setVisibility(View.GONE);
		addView(v, new LayoutParams(getResources().getDisplayMetrics().widthPixels - behindOffset,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows or hides at once; the SlidingMenu library animates the slide and also opens on a
	 * swipe, which this class never handles.
	 */
	public void toggle() {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
