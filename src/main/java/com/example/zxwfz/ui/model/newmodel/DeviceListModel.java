/*
 * Groups three lists that are carried together: plain device entries in the nested data class,
 * advertisements as AdListModel, and header items as DeviceHeaderModel. Each list is stored and
 * returned by reference and stays null until its setter runs.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

public class DeviceListModel extends BaseModel {
    List<data> common;
    List<AdListModel> ad;
    List<DeviceHeaderModel> img;
    public List<data> getCommon() {
        return common;
    }

    public void setCommon(List<data> common) {
        this.common = common;
    }

    public List<AdListModel> getAd() {
        return ad;
    }

    public void setAd(List<AdListModel> ad) {
        this.ad = ad;
    }

    public List<DeviceHeaderModel> getImg() {
        return img;
    }

    public void setImg(List<DeviceHeaderModel> img) {
        this.img = img;
    }



    /**
     * This is a non-static inner class, so an instance needs an enclosing DeviceListModel. It
     * shares equipmentInfoId and title with DeviceHeaderModel but carries an area name instead of
     * images.
     */
    public class data {
        String areaName;
        String equipmentInfoId;
        String title;
        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEquipmentInfoId() {
            return equipmentInfoId;
        }

        public void setEquipmentInfoId(String equipmentInfoId) {
            this.equipmentInfoId = equipmentInfoId;
        }

    }
}
