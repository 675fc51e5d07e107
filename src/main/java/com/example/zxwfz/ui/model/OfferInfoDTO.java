/*
 * Holds one offer's detail: its title, an HTML body and a short digest, filled through setters.
 */
package com.example.zxwfz.ui.model;

/**
 * 报价详情
 */
public class OfferInfoDTO {
	public String title;//标题
	public String content;//内容(html)
	public String digest;//摘要

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
}
