/*
 * Category with an id, a name and a description in child; DeviceClassAdapter shows name. Fields
 * are public and also have getters and setters.
 */
package com.example.zxwfz.ui.model;

/**
 * 类别（id、名称和说明）
 */
public class PriceClass {
	public String id;//类别id
	public String name;//类别名称
	public String child;//说明

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}
}
