/*
 * Search result for a department: a string id, the department name and its hospital's name, the
 * latter two shown by SearchDeptAdapter; no field is checked or defaulted.
 */
package com.lannoria.hospital.entity;

/**
 * 搜索结果：科室
 */
public class Dept {

	private String id;
	private String deptName;
	private String hospitalName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
}
