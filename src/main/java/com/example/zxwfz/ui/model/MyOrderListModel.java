/*
 * Wraps a list of order rows in a subclass of BaseModel. The outer object owns a List of the inner
 * data class, and each data instance holds one order's image list, creation time, order id, order
 * number, status name, product name and price as Strings.
 */
package com.example.zxwfz.ui.model;

import com.example.zxwfz.ui.model.newmodel.BaseModel;

import java.util.List;

public class MyOrderListModel extends BaseModel {

	/**
	 * Package-private and null until setData runs; getData returns the stored list itself rather
	 * than a copy, so changes made through the returned list show up here.
	 */
	List<data> data ;

	public List<MyOrderListModel.data> getData() {
		return data;
	}

	public void setData(List<MyOrderListModel.data> data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing MyOrderListModel and
	 * outside code must create one as outer.new data(). Java keeps type names and variable names
	 * apart, so the field and this class can both be called data.
	 */
	public class  data {
		String bigImgList;
		String createTime;
		String hydraulicOrderId; //订单id
		String orderNum;
		String orderStatusName;
		String hydraulicName;
		String orderPrice;

		public String getOrderPrice() {
			return orderPrice;
		}

		public void setOrderPrice(String orderPrice) {
			this.orderPrice = orderPrice;
		}

		public String getHydraulicName() {
			return hydraulicName;
		}

		public void setHydraulicName(String hydraulicName) {
			this.hydraulicName = hydraulicName;
		}

		public String getBigImgList() {
			return bigImgList;
		}

		public void setBigImgList(String bigImgList) {
			this.bigImgList = bigImgList;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getHydraulicOrderId() {
			return hydraulicOrderId;
		}

		public void setHydraulicOrderId(String hydraulicOrderId) {
			this.hydraulicOrderId = hydraulicOrderId;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getOrderStatusName() {
			return orderStatusName;
		}

		public void setOrderStatusName(String orderStatusName) {
			this.orderStatusName = orderStatusName;
		}
	}
}
