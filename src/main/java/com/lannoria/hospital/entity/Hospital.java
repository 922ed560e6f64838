/*
 * Search result for a hospital: id, name, address and photo path, all strings with no validation.
 */
package com.lannoria.hospital.entity;

/**
 * 搜索结果：医院
 */
public class Hospital {

	private String id;
	private String hospitalName;
	private String address;
	/**
	 * SearchHospitalAdapter appends this to its host prefix to fetch the logo, so it must hold a
	 * path rather than a full URL.
	 */
	private String hospitalPhoto;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHospitalPhoto() {
		return hospitalPhoto;
	}

	public void setHospitalPhoto(String hospitalPhoto) {
		this.hospitalPhoto = hospitalPhoto;
	}
}
