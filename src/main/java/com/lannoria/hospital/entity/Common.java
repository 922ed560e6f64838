/*
 * Plain mutable holder with a private field and a getter/setter pair per value, and no logic or
 * validation. The same class carries a request result's status values and the values of many kinds
 * of list entries, so one instance usually has only some fields filled. A field never set reads as
 * null, or 0 for the two int fields.
 */
package com.lannoria.hospital.entity;

/**
 * 网络请求结果及列表条目（医院、科室、医生、就诊人等）共用的数据
 */
public class Common {

	/**
	 * code and userid are the only int fields, so an unset value reads as 0 rather than null.
	 */
	private int code;
	private String message;
	/**
	 * success is text, not a boolean, so callers compare its string value rather than testing it
	 * directly.
	 */
	private String success;
	private int userid;
	private String title;
	private String tagid;
	private String address;
	private String grade;
	private String image_url;
	/**
	 * The hospital and department ids are Strings, unlike userid, so numeric use needs parsing
	 * first.
	 */
	private String hospital_id;
	private String hospital;
	private String department_id;
	private String department_name;
	private String doctor_name;
	private String doctor_url;
	private String doctor_grade;
	private String doctor_education;
	private String realname;
	/**
	 * realname/icard and friend_realname/friend_icard form two parallel pairs, each field set
	 * independently with no check that both halves are filled.
	 */
	private String icard;
	private String friend_realname;
	private String friend_icard;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoctor_url() {
		return doctor_url;
	}

	public void setDoctor_url(String doctor_url) {
		this.doctor_url = doctor_url;
	}

	public String getDoctor_grade() {
		return doctor_grade;
	}

	public void setDoctor_grade(String doctor_grade) {
		this.doctor_grade = doctor_grade;
	}

	public String getDoctor_education() {
		return doctor_education;
	}

	public void setDoctor_education(String doctor_education) {
		this.doctor_education = doctor_education;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIcard() {
		return icard;
	}

	public void setIcard(String icard) {
		this.icard = icard;
	}

	public String getFriend_realname() {
		return friend_realname;
	}

	public void setFriend_realname(String friend_realname) {
		this.friend_realname = friend_realname;
	}

	public String getFriend_icard() {
		return friend_icard;
	}

	public void setFriend_icard(String friend_icard) {
		this.friend_icard = friend_icard;
	}
}
