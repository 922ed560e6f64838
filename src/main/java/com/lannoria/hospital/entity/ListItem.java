/*
 * One notification as read from NotificationDao's table, with fields mirroring its four columns.
 */
package com.lannoria.hospital.entity;

/**
 * 一条通知（NotificationDao 表中的一行）
 */
public class ListItem {

	/**
	 * The table's autoincrement key; pass it to NotificationDao.query or delete to reach the same
	 * row.
	 */
	private int id;
	private String title;
	private String content;
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
