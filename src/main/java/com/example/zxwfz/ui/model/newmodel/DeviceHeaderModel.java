/*
 * Plain holder for one header item: an equipment id, a title and an image string, each read and
 * written through a matching getter and setter with no checks.
 */
package com.example.zxwfz.ui.model.newmodel;

public class DeviceHeaderModel {
    String equipmentInfoId;
    String title;
    String bigImgList;
    public String getEquipmentInfoId() {
        return equipmentInfoId;
    }

    public void setEquipmentInfoId(String equipmentInfoId) {
        this.equipmentInfoId = equipmentInfoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBigImgList() {
        return bigImgList;
    }

    public void setBigImgList(String bigImgList) {
        this.bigImgList = bigImgList;
    }
}
