/*
 * Pairs an identity id with its display name, readable through the fields or the getters.
 */
package com.example.zxwfz.ui.model;

/**
 * 身份（id和名称）
 */
public class PerfectInfoModel {
	public String id;//身份id
	public String title;//身份名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
