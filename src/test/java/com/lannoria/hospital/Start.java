/*
 * Prints the text of the launcher activity's first screen; it asserts nothing, so it fails only if
 * launching or reading the screen throws.
 */
package com.lannoria.hospital;

import org.junit.Test;

import com.lannoria.hospital.activity.MainPageActivity;

/** The start: launches the launcher activity with the stand-in server up and prints what its first screen shows. */
public class Start extends AppTest {

	@Test
	public void start() {
		System.out.println("== " + MainPageActivity.class.getSimpleName() + " shows ==\n" + screen(launch(MainPageActivity.class)));
	}
}
