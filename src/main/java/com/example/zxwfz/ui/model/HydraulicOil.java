/*
 * Holds hydraulic product details and order details together as eleven public String fields, each
 * with a getter and setter that read or write it directly, with no checks or conversion.
 */
package com.example.zxwfz.ui.model;

public class HydraulicOil {
	/**
	 * Several names here, namely hydraulicName, bigImgList, orderPrice, orderNum and
	 * orderStatusName, also appear in MyOrderListModel.data. The two classes share no type, so
	 * moving values between them means copying field by field.
	 */
	public String hydraulicInfoId ;
	public String hydraulicName ;
	public String hydraulicContent ;
	public String picture ;
	/**
	 * bigImgList is kept as one String, separate from picture, and is not split into a list here.
	 */
	public String bigImgList ;
	public String orderPrice ;
	public String baleTiesStandardId ;
	public String standardName;
	public String orderStatusName ;
    public String orderNum;
	/**
	 * time is a String, so setting it involves no date parsing or format check; an empty or
	 * malformed value is stored as given.
	 */
	public String time;

	public String getHydraulicInfoId() {
		return hydraulicInfoId;
	}

	public void setHydraulicInfoId(String hydraulicInfoId) {
		this.hydraulicInfoId = hydraulicInfoId;
	}

	public String getHydraulicName() {
		return hydraulicName;
	}

	public void setHydraulicName(String hydraulicName) {
		this.hydraulicName = hydraulicName;
	}

	public String getHydraulicContent() {
		return hydraulicContent;
	}

	public void setHydraulicContent(String hydraulicContent) {
		this.hydraulicContent = hydraulicContent;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBigImgList() {
		return bigImgList;
	}

	public void setBigImgList(String bigImgList) {
		this.bigImgList = bigImgList;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getBaleTiesStandardId() {
		return baleTiesStandardId;
	}

	public void setBaleTiesStandardId(String baleTiesStandardId) {
		this.baleTiesStandardId = baleTiesStandardId;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
