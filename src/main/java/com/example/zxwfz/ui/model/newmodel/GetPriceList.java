/*
 * Adds a list of price offers to BaseModel's status and desc. Each entry carries its own share
 * title and description next to its id, title and release time, and is read only through getters.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

/**
 * Price offer list response.
 */
public class GetPriceList extends BaseModel {
    /**
     * Null when the response carries no data, so check before iterating.
     */
    List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        String priceId;// 报价id
        String title;// 标题
        String releaseTime;// 发布时间
        String shareTitle;// 分享标题
        String shareDesc;// 分享描述

        public String getPriceId() {
            return priceId;
        }

        public String getTitle() {
            return title;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }
    }
}
