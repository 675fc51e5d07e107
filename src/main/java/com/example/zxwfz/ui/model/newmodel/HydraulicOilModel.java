/*
 * Wraps a list of hydraulic product records, each with an id, a name, an image string and a price,
 * behind plain getters and setters.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

public class HydraulicOilModel extends BaseModel {
	List<data> data;

	public List<data> getData() {
		return data;
	}

	public void setData(List<data> data) {
		this.data = data;
	}

	public class data {
		String bigImgList;
		String hydraulicInfoId;
		String hydraulicName;
		/**
		 * The price is kept as text, so sorting or summing needs parsing that can fail on empty or
		 * non-numeric values.
		 */
		String orderPrice;
		public String getBigImgList() {
			return bigImgList;
		}
		public void setBigImgList(String bigImgList) {
			this.bigImgList = bigImgList;
		}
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
		public String getOrderPrice() {
			return orderPrice;
		}
		public void setOrderPrice(String orderPrice) {
			this.orderPrice = orderPrice;
		}

	}
}
