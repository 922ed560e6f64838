/*
 * Search result for a disease: a string id plus the name SearchDiseaseAdapter displays, both plain
 * mutable fields starting null.
 */
package com.lannoria.hospital.entity;

/**
 * 搜索结果：疾病
 */
public class Disease {

	private String id;
	private String diseaseName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
}
