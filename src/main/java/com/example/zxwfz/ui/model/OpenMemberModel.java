/*
 * One membership price option. Unlike the other models, its fields are private and reachable only
 * through the getters and setters. Count and prices are strings, so any display or calculation has
 * to parse them first.
 */
package com.example.zxwfz.ui.model;

/**
 * 开通会员的价格项
 */
public class OpenMemberModel {
	private String buyNum;//个数
	private String original;//原价
	private String discount;//现价
	private String remark;//提示语句

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
