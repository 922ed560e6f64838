/*
 * Checks the main page's first screen: all four tab labels appear, and the login entry stays
 * hidden until the menu item is tapped, after which the login, notice and settings entries show.
 */
package com.lannoria.hospital;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lannoria.hospital.activity.MainPageActivity;

public class StartTest extends AppTest {

	@Test
	public void startsOnTheMainPageWithItsTabsAndSideMenu() {
		MainPageActivity main = launch(MainPageActivity.class);
		String shown = screen(main);
		for (String tab : new String[] { "首  页", "医  院", "搜索", "更多" }) {
			assertTrue(tab + " missing:\n" + shown, shown.contains(tab));
		}
		assertTrue(!shown.contains("点击登录"));
		tap(main, "菜单");
		shown = screen(main);
		assertTrue(shown, shown.contains("点击登录") && shown.contains("通知") && shown.contains("设置"));
	}
}
