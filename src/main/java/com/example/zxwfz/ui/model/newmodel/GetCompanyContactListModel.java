package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

/**
 * Paper factory list response; check is the local selection state, not sent by the server.
 */
public class GetCompanyContactListModel extends BaseModel {
    /**
     * If the server omits data, Gson leaves the list null, so check it before iterating.
     */
    List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        String companyID;// 企业id
        String companyName;// 企业名称
        /**
         * This key is not in the JSON, so every parsed entry starts unselected until setCheck is
         * called.
         */
        boolean check;// 是否选中

        public String getCompanyID() {
            return companyID;
        }

        public String getCompanyName() {
            return companyName;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
