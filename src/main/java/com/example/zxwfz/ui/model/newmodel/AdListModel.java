package com.example.zxwfz.ui.model.newmodel;

/**
 * Advert entry of the device page, used by DeviceListModel.ad.
 */
public class AdListModel {
    /**
     * Gson fills these fields by reflection, so each name must match its JSON key exactly.
     */
    String imgUrl;// 广告图片
    String adUrl;// 广告详情
    String adTitle;// 广告标题
    String shareUrl;// 分享链接
    String shareTitle;// 分享标题
    String shareDesc;// 分享描述

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }
}
