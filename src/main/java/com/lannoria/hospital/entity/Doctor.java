/*
 * Search result for a doctor, held as six mutable string fields. Its department and hospital are
 * stored as names only, with no ids, so linking a doctor to a Dept or Hospital can only be done by
 * matching names.
 */
package com.lannoria.hospital.entity;

/**
 * 搜索结果：医生
 */
public class Doctor {

	private String id;
	private String doctor_name;
	/**
	 * Stored as given; nothing here turns it into a full URL.
	 */
	private String doctor_photo;
	private String doctor_grade;
	private String dept_name;
	private String hospital_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoctor_photo() {
		return doctor_photo;
	}

	public void setDoctor_photo(String doctor_photo) {
		this.doctor_photo = doctor_photo;
	}

	public String getDoctor_grade() {
		return doctor_grade;
	}

	public void setDoctor_grade(String doctor_grade) {
		this.doctor_grade = doctor_grade;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
}
