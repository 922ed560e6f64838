/*
 * Immutable menu entry: a drawable resource id and a label, both fixed at construction.
 */
package com.lannoria.hospital.entity;

/**
 * 菜单条目：图标与名称
 */
public class User {

	private int image;
	private String name;

	public User(int image, String name) {
		this.image = image;
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}
}
