/*
 * Fixed endpoint strings for the app's network calls. Each is a complete URL except the three
 * ending in "=", which callers must complete by appending an id or type value. The constants span
 * more than one host and scheme, so moving a server means editing each affected constant.
 */
package com.lannoria.hospital.util;

/**
 * 服务器接口地址
 */
public class MedicalConstant {
	public static final String LOGINURL = "http://www.hospital-app.example/mobile/user/login"; // 登录
	public static final String REGISTERURL = "http://www.hospital-app.example/mobile/user/register"; // 注册
	public static final String MSGURL = "http://www.hospital-app.example/mobile/sms/verify"; // 短信验证
	public static final String PERSONALINFOURL = "https://www.hospital-app.example/mobile/person/update"; // 个人信息
	public static final String PERSONALFRIEND = "https://www.hospital-app.example/mobile/kin/add"; // 添加亲友
	public static final String SERACHURL = "http://www.hospital-app.example/mobile/search"; // 搜索
	public static final String QUERYURL = "http://www.hospital-app.example/mobile/query"; // 查询报告
	/**
	 * Query-string prefix: append the doctor id, e.g. YUYUETIME + "12".
	 */
	public static final String YUYUETIME = "http://www.hospital-app.example/mobile/watchdate?doctorid="; // 预约时间
	public static final String PERSON_CLASSIFy = "http://www.health-portal.example/mobile/disease?persontype="; // 按人群分类的疾病
	public static final String BODY_CLASSIFY = "http://www.health-portal.example/mobile/disease?bodyid="; // 按部位分类的疾病
	public static final String FORGETPASSURL = "http://www.hospital-app.example/mobile/user/resetpass"; // 找回密码
	public static final String FEEDBACKURL = "http://www.hospital-app.example/mobile/feedback"; // 意见反馈
	public static final String LOGOUPLOADURL = "http://hospital.example/mobile/user/uploadLogo"; // 上传头像
}
