package com.lannoria.hospital.util;

/**
 * 全局变量
 */
public class PublicConstant {
	// 1 = 预约挂号，2 = 缴费
	public static int JUDGE;
}
