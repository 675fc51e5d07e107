/*
 * One promoted user: id, registration date, mobile and status, set through setters. sum carries a
 * total count as text alongside each entry.
 */
package com.example.zxwfz.ui.model;

/**
 * 推广的人
 */
public class PopuPersonListDTO {
	public String id;//用户id
	public String date;//注册时间
	public String mobile;//手机号
	public String sum;//总人数
	public String status;//状态

	public void setId(String id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
