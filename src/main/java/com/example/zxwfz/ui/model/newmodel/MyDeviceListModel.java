/*
 * Adds the member's own devices to BaseModel's status and desc; each entry holds id, images,
 * title, release time, price and review remark, read only through getters.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

/**
 * The member's own device list response.
 */
public class MyDeviceListModel extends BaseModel {
    List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        String equipmentInfoId;// 设备id
        /**
         * A single String, not a list; any splitting into several images is left to the caller.
         */
        String bigImgList;// 图片
        String title;// 标题
        String releaseTime;// 发布时间
        String price;// 价格
        /**
         * Holds the review remark returned with each device.
         */
        String auditOpinion;// 审核意见

        public String getEquipmentInfoId() {
            return equipmentInfoId;
        }

        public String getBigImgList() {
            return bigImgList;
        }

        public String getTitle() {
            return title;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getPrice() {
            return price;
        }

        public String getAuditOpinion() {
            return auditOpinion;
        }
    }
}
