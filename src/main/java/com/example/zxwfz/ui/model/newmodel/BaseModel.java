package com.example.zxwfz.ui.model.newmodel;

/**
 * Response envelope shared by every Gson model: {"status":"1","desc":"...","data":[...]}; the
 * subclasses add their own data list.
 */
public class BaseModel {
	/**
	 * Success is the string "1"; compare it with equals, not as a number.
	 */
	String status;// 状态("1"成功)
	String desc;// 说明

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
