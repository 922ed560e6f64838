/*
 * One medicine row for the grouped list. sortLetters holds the group name used both for sorting
 * and for the adapter's headers, so it must be non-null there.
 */
package com.lannoria.hospital.entity;

/**
 * 药品列表条目，sortLetters 为分组（药品分类）
 */
public class Medicine_SortModel {

	private String medicine_id;
	private String name;
	private String sortLetters;

	public String getMedicine_id() {
		return medicine_id;
	}

	public void setMedicine_id(String medicine_id) {
		this.medicine_id = medicine_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
