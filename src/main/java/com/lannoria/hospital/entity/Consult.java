/*
 * Search result for a consult entry: a string id and the name SearchConsultAdapter displays, both
 * null until set.
 */
package com.lannoria.hospital.entity;

/**
 * 搜索结果：资讯
 */
public class Consult {

	private String id;
	private String consultName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConsultName() {
		return consultName;
	}

	public void setConsultName(String consultName) {
		this.consultName = consultName;
	}
}
