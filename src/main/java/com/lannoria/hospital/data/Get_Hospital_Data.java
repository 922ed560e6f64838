/*
 * Holds one static method that ignores its url argument and returns 0.
 */
package com.lannoria.hospital.data;

public class Get_Hospital_Data {
	public static int get_hospital_imgs(String url) {
		return 0;
	}

}
