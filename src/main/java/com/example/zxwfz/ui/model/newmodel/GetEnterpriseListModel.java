/*
 * Adds a list of member entries to BaseModel's status and desc. Entry fields are package-private
 * with getters only, so their values come from the response through matching field names, and
 * renaming a field breaks that mapping.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

/**
 * Member (yellow pages) list response.
 */
public class GetEnterpriseListModel extends BaseModel {
    /**
     * Left null, not empty, when the response has no data, so check it before iterating.
     */
    List<data> data;

    public List<data> getData() {
        return data;
    }

    /**
     * hx_friendId is the chat id and is kept apart from memberId; each is used for its own
     * purpose.
     */
    public class data {
        String memberId;// 会员id
        String hx_friendId;// 聊天id
        String realname;// 姓名
        String identityName;// 身份
        String areaName;// 地区
        String mobile;// 手机
        String headPIC;// 头像

        public String getMemberId() {
            return memberId;
        }

        public String getHx_friendId() {
            return hx_friendId;
        }

        public String getRealname() {
            return realname;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadPIC() {
            return headPIC;
        }
    }
}
